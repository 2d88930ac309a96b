/*
 * Hands the parameter map to the ring API's mobile code request and returns its wrapped center
 * information.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.CenterInfoBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun sendMobileCodeCall(map: HashMap<String, Any>): BaseResponse<CenterInfoBean> {
    return getRingApi().sendMobileCode(map)
}
