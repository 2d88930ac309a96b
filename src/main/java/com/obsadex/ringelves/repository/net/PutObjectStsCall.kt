/*
 * Requests an OSS token from the ring API using the held map, returning OssTokenBean inside
 * BaseResponse.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.OssTokenBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class PutObjectStsCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<OssTokenBean> {
        return getRingApi().getOssToken(map)
    }
}
