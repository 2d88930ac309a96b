/*
 * Gets the special list through the ring API; its result type RingGetRingListBean matches
 * ShowRingsListCall's.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class GetSpecialListCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<RingGetRingListBean> {
        return getRingApi().getSpecialList(map)

    }
}
