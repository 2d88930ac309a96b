/*
 * Declares the advert endpoints as GET requests whose arguments go in the query string, each reply
 * decoded into BaseResp.
 */
package com.obsadex.ringelves.repository.api

import com.obsadex.ringelves.repository.bean.ApiAdOpenBean
import com.cssq.base.net.BaseResp
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 广告类接口
 */
interface AdvertApi {

    /**
     * The leading slash makes Retrofit resolve each path from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/app-api/adverts/switches/check")
    suspend fun checkAdvertSwitch(
        @Query("app") app: String,
        @Query("channel") channel: String,
        @Query("code") code: String
    ): BaseResp<ApiAdOpenBean>

    /**
     * The Kotlin parameter named code is sent as the oaid query value.
     */
    @GET("/app-api/adverts/blacklist/check")
    suspend fun checkBlacklist(
        @Query("oaid") code: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String
    ): BaseResp<ApiAdOpenBean>

    /**
     * Sends ua and code in addition to the device fields that uploadUserLog sends.
     */
    @GET("/app-api/adverts/upload-log/token")
    suspend fun getUploadLogToken(
        @Query("oaid") oaid: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String,
        @Query("code") code: String,
        @Query("ua") ua: String,
    ): BaseResp<Boolean>

    @GET("/app-api/adverts/upload-log/user")
    suspend fun uploadUserLog(
        @Query("oaid") oaid: String,
        @Query("channel") channel: String,
        @Query("app") app: String,
        @Query("ip") ip: String
    ): BaseResp<Boolean>
}
