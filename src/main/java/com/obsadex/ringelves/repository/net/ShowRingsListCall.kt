/*
 * Fetches a show-ring list via getShowRingsListById; any identifier must already be inside the
 * caller's map.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class ShowRingsListCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<RingGetRingListBean> {

        return getRingApi().getShowRingsListById(map)
    }
}
