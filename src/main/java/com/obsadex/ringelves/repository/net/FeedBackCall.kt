/*
 * Submits feedback with the caller's map through the ring API; the response body type is left
 * unchecked.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class FeedBackCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<*> {
        return getRingApi().submitFeedback(map)
    }
}
