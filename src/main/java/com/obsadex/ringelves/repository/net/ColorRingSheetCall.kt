/*
 * Fetches a color ring sheet as ColorRingTabBean by passing the held map to getColorRingSheet when
 * invoked.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.ColorRingTabBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class ColorRingSheetCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<ColorRingTabBean> {
        return getRingApi().getColorRingSheet(map)
    }
}
