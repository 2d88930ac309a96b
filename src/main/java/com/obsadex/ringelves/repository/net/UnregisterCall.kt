/*
 * Sends the parameter map to the ring API's unregister request and returns its untyped response.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun unregisterCall(map: HashMap<String, Any>): BaseResponse<out Any> {
    return getRingApi().unregister(map)
}
