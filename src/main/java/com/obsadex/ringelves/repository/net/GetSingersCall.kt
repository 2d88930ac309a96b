/*
 * Fetches singers by passing the stored map to getSingers and returning the response as
 * SingersBean.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.SingersBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class GetSingersCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<SingersBean> {
        return getRingApi().getSingers(map)
    }
}
