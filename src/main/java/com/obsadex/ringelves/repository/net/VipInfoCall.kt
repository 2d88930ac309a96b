/*
 * Passes the parameter map unchanged to the ring API's VIP info request and returns wrapped member
 * information.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.MemberInfo
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun vipInfoCall(map: HashMap<String, Any>): BaseResponse<MemberInfo> {
    return getRingApi().getVipInfo(map)
}
