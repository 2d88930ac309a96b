/*
 * Loads the show-ring categories, returning a list of RingCatetoryBean rather than a single bean
 * per response.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingCatetoryBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class ShowRingsCategoryCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<List<RingCatetoryBean>> {
        return getRingApi().getShowRingsCategory(map)
    }
}
