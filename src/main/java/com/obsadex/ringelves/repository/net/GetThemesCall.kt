/*
 * Retrieves themes by forwarding the constructor map to getThemes, returning a ThemesBean wrapped
 * in BaseResponse.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.ThemesBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class GetThemesCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<ThemesBean> {
        return getRingApi().getThemes(map)
    }
}
