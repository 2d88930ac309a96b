/*
 * Passes the caller's parameter map unchanged to the ring API's recommendation request and returns
 * the wrapped recommendation bean.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingRecommendBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun doRingGetRingRecommendCall(map: HashMap<String, Any>): BaseResponse<RingRecommendBean> {
    return getRingApi().getRingRecommend(map)
}
