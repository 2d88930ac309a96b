/*
 * Requests the video rank with the held map, returning a list of VideoBean wrapped in
 * BaseResponse.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

class VideoRankCall(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(): BaseResponse<List<VideoBean>> {
        return getRingApi().getVideoRank(map)
    }
}
