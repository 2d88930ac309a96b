/*
 * Loads free ring categories; unlike its siblings it takes no input and builds a new empty map per
 * call.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.RingGetRingCategoryBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class FreeRingCategoryCall  {
    suspend operator fun invoke(): BaseResponse<RingGetRingCategoryBean> {
        return getRingApi().getFreeRingCategory(hashMapOf())
    }
}
