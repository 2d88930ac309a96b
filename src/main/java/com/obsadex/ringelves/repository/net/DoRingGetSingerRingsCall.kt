/*
 * Passes the parameter map unchanged to the ring API's singer rings request, reusing the same list
 * bean type.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun doRingGetSingerRingsCall(map: HashMap<String, Any>): BaseResponse<RingGetRingListBean> {
    return getRingApi().getSingerRings(map)
}
