/*
 * Passes the caller's parameter map unchanged to the ring API's list request and returns its
 * response from within a coroutine.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun doRingGetRingListCall(map: HashMap<String, Any>): BaseResponse<RingGetRingListBean> {
    return getRingApi().getRingList(map)
}
