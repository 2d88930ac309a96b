/*
 * Forwards the map to the ring API's verify code request, leaving the response payload type open.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun sendVerifyCodeCall(map: HashMap<String, Any>): BaseResponse<out Any> {
    return getRingApi().sendVerifyCode(map)
}
