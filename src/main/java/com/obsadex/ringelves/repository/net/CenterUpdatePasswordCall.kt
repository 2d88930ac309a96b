/*
 * Sends the password update through the ring API using the caller's map, returning an untyped
 * BaseResponse.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class CenterUpdatePasswordCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<*> {
        return getRingApi().updatePassword(map)
    }
}
