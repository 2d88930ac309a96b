package com.obsadex.ringelves.repository

import com.cssq.base.net.BaseResponse
import com.obsadex.ringelves.repository.api.RingApi
import com.obsadex.ringelves.repository.bean.VideoData
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 彩铃业务接口（继承 [RingApi]）。
 */
interface RingApiGateway : RingApi {
    /** The videos the user collected: center/myCollect with type 2. */
    @FormUrlEncoded
    @POST("center/myCollect")
    suspend fun getMyCollectVideos(@FieldMap map: HashMap<String, Any>): BaseResponse<VideoData>
}
