/*
 * Hands the parameter map straight to the ring API's video request and returns its wrapped video
 * data.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.VideoData
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

internal suspend fun doRingGetRingVideoCall(map: HashMap<String, Any>): BaseResponse<VideoData> {
    return getRingApi().getRingVideo(map)
}
