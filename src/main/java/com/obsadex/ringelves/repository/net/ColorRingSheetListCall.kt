/*
 * Requests the color ring sheet list, forwarding the constructor map to getColorRingSheetList and
 * returning ColorRingListBean.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.ColorRingListBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class ColorRingSheetListCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<ColorRingListBean> {
        return getRingApi().getColorRingSheetList(map)
    }
}
