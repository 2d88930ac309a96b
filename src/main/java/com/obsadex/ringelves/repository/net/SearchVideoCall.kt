/*
 * Forwards the search parameters unchanged to the ring API's video search and returns its wrapped
 * result.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.SearchVideoResult
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun searchVideoCall(map: HashMap<String, Any>): BaseResponse<SearchVideoResult> {
    return getRingApi().searchVideo(map)
}
