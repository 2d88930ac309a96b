/*
 * Declares the form-posted backend calls. Each suspend method POSTs to a path relative to the base
 * URL and sends every entry of its map as a form field. It decodes the reply into BaseResponse of
 * the named type, for request to unwrap into a Result. Several paths share a response type, and
 * some paths are declared twice with different types, so the method chosen decides how the body is
 * parsed.
 */
package com.obsadex.ringelves.repository.api

import com.obsadex.ringelves.repository.bean.CallVideoCategoryList
import com.obsadex.ringelves.repository.bean.CenterInfoBean
import com.obsadex.ringelves.repository.bean.ColorRingListBean
import com.obsadex.ringelves.repository.bean.ColorRingTabBean
import com.obsadex.ringelves.repository.bean.FavoriteRingResult
import com.obsadex.ringelves.repository.bean.HotWordResult
import com.obsadex.ringelves.repository.bean.LanguagesBean
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.MemberInfo
import com.obsadex.ringelves.repository.bean.OssTokenBean
import com.obsadex.ringelves.repository.bean.RegisterBean
import com.obsadex.ringelves.repository.bean.RingCatetoryBean
import com.obsadex.ringelves.repository.bean.RingGetRingCategoryBean
import com.obsadex.ringelves.repository.bean.RingGetRingInfoBean
import com.obsadex.ringelves.repository.bean.RingGetRingListBean
import com.obsadex.ringelves.repository.bean.RingRecommendBean
import com.obsadex.ringelves.repository.bean.RinkingListBean
import com.obsadex.ringelves.repository.bean.SceneListBean
import com.obsadex.ringelves.repository.bean.SceneListData
import com.obsadex.ringelves.repository.bean.SearchRingResult
import com.obsadex.ringelves.repository.bean.SearchVideoResult
import com.obsadex.ringelves.repository.bean.ServiceRingBillBean
import com.obsadex.ringelves.repository.bean.SingersBean
import com.obsadex.ringelves.repository.bean.SongSheetRingListBean
import com.obsadex.ringelves.repository.bean.ThemesBean
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.bean.VideoData
import com.obsadex.ringelves.repository.bean.VideoDetailBean
import com.obsadex.ringelves.repository.bean.VipComboModel
import com.obsadex.ringelves.repository.bean.VipPayWechatBean
import com.obsadex.ringelves.repository.bean.VipPayZfbBean
import com.cssq.base.net.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation; ringApi creates it through RingApiGateway, which adds one
 * more call.
 */
interface RingApi {
    /**
     * Retrofit rejects a null key or value in a FieldMap; values are converted to strings before
     * sending.
     */
    @FormUrlEncoded
    @POST("ring/getRingHotWords")
    suspend fun getRingHotWords(@FieldMap map:HashMap<String,Any>): BaseResponse<HotWordResult>

    /**
     * Data is typed Any: a 200 reply with null data still comes back from request as
     * Failure(-10001), not Success.
     */
    @FormUrlEncoded
    @POST("center/delRingSheet")
    suspend fun deleteRingSheet(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * An empty list from a 200 reply is not null, so request reports it as Success.
     */
    @FormUrlEncoded
    @POST("vip/vipList")
    suspend fun getVipList(@FieldMap map:HashMap<String,Any>): BaseResponse<List<VipComboModel>>

    /**
     * Decodes the same LoginInfoModel as the tourist and WeChat registrations further down.
     */
    @FormUrlEncoded
    @POST("login/doRegisterByMobile")
    suspend fun registerByMobile(@FieldMap map:HashMap<String,Any>): BaseResponse<LoginInfoModel>

    /**
     * Returns the scene list wrapper; getSceneById below returns a single SceneListBean.
     */
    @FormUrlEncoded
    @POST("scene/getScenes")
    suspend fun getScenes(@FieldMap map:HashMap<String,Any>): BaseResponse<SceneListData>

    @FormUrlEncoded
    @POST("center/updatePassword")
    suspend fun updatePassword(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Decodes into CenterInfoBean, the same type as getMineInfo, while sendVerifyCode takes Any.
     */
    @FormUrlEncoded
    @POST("login/sendMobileCode")
    suspend fun sendMobileCode(@FieldMap map:HashMap<String,Any>): BaseResponse<CenterInfoBean>

    /**
     * One of several calls decoded into RingGetRingListBean, so their replies share one set of
     * fields.
     */
    @FormUrlEncoded
    @POST("colorRing/getColorRingsSpecialList")
    suspend fun getColorRingsSpecialList(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    @FormUrlEncoded
    @POST("ring/collect")
    suspend fun collectRing(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("upload/getOssToken")
    suspend fun getOssToken(@FieldMap map:HashMap<String,Any>): BaseResponse<OssTokenBean>

    /**
     * Shares ColorRingListBean with getColorRingSheetList; getHomeRingsRank instead decodes a bare
     * list of RinkingListBean.
     */
    @FormUrlEncoded
    @POST("ring/getRingsRank")
    suspend fun getRingsRank(@FieldMap map:HashMap<String,Any>): BaseResponse<ColorRingListBean>

    @FormUrlEncoded
    @POST("colorRing/getColorRingSheet")
    suspend fun getColorRingSheet(@FieldMap map:HashMap<String,Any>): BaseResponse<ColorRingTabBean>

    /**
     * Same response type as getRingCategory, differing only in path.
     */
    @FormUrlEncoded
    @POST("ring/getFreeRingCategory")
    suspend fun getFreeRingCategory(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingCategoryBean>

    /**
     * Video search decodes into SearchVideoResult, separate from the SearchRingResult of
     * searchRing.
     */
    @FormUrlEncoded
    @POST("video/searchVideo")
    suspend fun searchVideo(@FieldMap map:HashMap<String,Any>): BaseResponse<SearchVideoResult>

    @FormUrlEncoded
    @POST("center/addRingSheet")
    suspend fun addRingSheet(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("center/checkMobileVerifyCode")
    suspend fun checkMobileVerifyCode(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("ring/getRingCategory")
    suspend fun getRingCategory(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingCategoryBean>

    @FormUrlEncoded
    @POST("center/bindingMobile")
    suspend fun bindMobile(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("video/getVideoCategory")
    suspend fun getVideoCategory(@FieldMap map:HashMap<String,Any>): BaseResponse<CallVideoCategoryList>

    /**
     * Returns VipPayZfbBean; the WeChat purchase further down returns VipPayWechatBean instead.
     */
    @FormUrlEncoded
    @POST("vip/buyVipAli")
    suspend fun buyVipAli(@FieldMap map:HashMap<String,Any>): BaseResponse<VipPayZfbBean>

    @FormUrlEncoded
    @POST("ring/getShowRingsListById")
    suspend fun getShowRingsListById(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    /**
     * Member data comes back as MemberInfo, a separate type from the CenterInfoBean of
     * getMineInfo.
     */
    @FormUrlEncoded
    @POST("center/getVipInfo")
    suspend fun getVipInfo(@FieldMap map:HashMap<String,Any>): BaseResponse<MemberInfo>

    /**
     * Posts to the same path as getRecommendRings near the end but decodes RingRecommendBean; the
     * two differ only in the type the reply is parsed into.
     */
    @FormUrlEncoded
    @POST("ring/getRingRecommend")
    suspend fun getRingRecommend(@FieldMap map:HashMap<String,Any>): BaseResponse<RingRecommendBean>

    @FormUrlEncoded
    @POST("ring/searchRing")
    suspend fun searchRing(@FieldMap map:HashMap<String,Any>): BaseResponse<SearchRingResult>

    @FormUrlEncoded
    @POST("ring/getSingerRings")
    suspend fun getSingerRings(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    /**
     * Data is a bare list of VideoBean, with no wrapper bean around it.
     */
    @FormUrlEncoded
    @POST("video/getVideoRank")
    suspend fun getVideoRank(@FieldMap map:HashMap<String,Any>): BaseResponse<List<VideoBean>>

    @FormUrlEncoded
    @POST("center/myRingSheet")
    suspend fun getMyRingSheet(@FieldMap map:HashMap<String,Any>): BaseResponse<List<ServiceRingBillBean>>

    @FormUrlEncoded
    @POST("ring/getRingList")
    suspend fun getRingList(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    /**
     * RingApiGateway.getMyCollectVideos posts to this same path but decodes VideoData; the caller
     * must pick the method whose type fits what the server returns for the fields sent.
     */
    @FormUrlEncoded
    @POST("center/myCollect")
    suspend fun getMyCollect(@FieldMap map:HashMap<String,Any>): BaseResponse<FavoriteRingResult>


    /**
     * Same VideoData type as getVideoList and getMyCollectVideos.
     */
    @FormUrlEncoded
    @POST("ring/getRingVideo")
    suspend fun getRingVideo(@FieldMap map:HashMap<String,Any>): BaseResponse<VideoData>

    @FormUrlEncoded
    @POST("center/editMineInfo")
    suspend fun editMineInfo(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    @FormUrlEncoded
    @POST("scene/getSceneById")
    suspend fun getSceneById(@FieldMap map:HashMap<String,Any>): BaseResponse<SceneListBean>

    @FormUrlEncoded
    @POST("center/editRingSheet")
    suspend fun editRingSheet(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Decodes SingersBean; getSingerRings returns a singer's rings as RingGetRingListBean.
     */
    @FormUrlEncoded
    @POST("ring/getSingers")
    suspend fun getSingers(@FieldMap map:HashMap<String,Any>): BaseResponse<SingersBean>

    @FormUrlEncoded
    @POST("video/getVideoList")
    suspend fun getVideoList(@FieldMap map:HashMap<String,Any>): BaseResponse<VideoData>

    @FormUrlEncoded
    @POST("ring/getSpecialList")
    suspend fun getSpecialList(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    @FormUrlEncoded
    @POST("colorRing/getColorRingSheetList")
    suspend fun getColorRingSheetList(@FieldMap map:HashMap<String,Any>): BaseResponse<ColorRingListBean>

    @FormUrlEncoded
    @POST("ring/getLangCate")
    suspend fun getLangCate(@FieldMap map:HashMap<String,Any>): BaseResponse<LanguagesBean>

    @FormUrlEncoded
    @POST("ring/getHomeRingsRank")
    suspend fun getHomeRingsRank(@FieldMap map:HashMap<String,Any>): BaseResponse<List<RinkingListBean>>

    /**
     * Single-ring detail as RingGetRingInfoBean, not the list bean the list calls use.
     */
    @FormUrlEncoded
    @POST("ring/getRingInfo")
    suspend fun getRingInfo(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingInfoBean>

    /**
     * As with the other two registration calls, the signature fixes no fields: the map is sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("login/doRegisterTourist")
    suspend fun loginRegisterTourist(@FieldMap map:HashMap<String,Any>): BaseResponse<LoginInfoModel>

    @FormUrlEncoded
    @POST("center/mineInfo")
    suspend fun getMineInfo(@FieldMap map:HashMap<String,Any>): BaseResponse<CenterInfoBean>

    @FormUrlEncoded
    @POST("login/doRegisterByWechat")
    suspend fun registerByWechat(@FieldMap map:HashMap<String,Any>): BaseResponse<LoginInfoModel>

    /**
     * Returns SongSheetRingListBean, a different type from the RingGetRingListBean of the public
     * list calls.
     */
    @FormUrlEncoded
    @POST("center/myRingSheetItem")
    suspend fun getMyRingSheetItem(@FieldMap map:HashMap<String,Any>): BaseResponse<SongSheetRingListBean>

    @FormUrlEncoded
    @POST("login/sendVerifyCode")
    suspend fun sendVerifyCode(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Returns a bare list of RingCatetoryBean, whereas getRingCategory returns a
     * RingGetRingCategoryBean wrapper.
     */
    @FormUrlEncoded
    @POST("ring/getShowRingsCategory")
    suspend fun getShowRingsCategory(@FieldMap map:HashMap<String,Any>): BaseResponse<List<RingCatetoryBean>>

    @FormUrlEncoded
    @POST("vip/buyVipWechat")
    suspend fun buyVipWechat(@FieldMap map:HashMap<String,Any>): BaseResponse<VipPayWechatBean>

    @FormUrlEncoded
    @POST("center/addRingSheetItem")
    suspend fun addRingSheetItem(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Decodes VideoDetailBean rather than the VideoBean entries of getVideoRank.
     */
    @FormUrlEncoded
    @POST("video/getVideoInfo")
    suspend fun getVideoInfo(@FieldMap map:HashMap<String,Any>): BaseResponse<VideoDetailBean>

    @FormUrlEncoded
    @POST("center/unregister")
    suspend fun unregister(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Only call here that decodes RegisterBean.
     */
    @FormUrlEncoded
    @POST("center/checkMobileIsRegister")
    suspend fun checkMobileIsRegister(@FieldMap map:HashMap<String,Any>): BaseResponse<RegisterBean>

    @FormUrlEncoded
    @POST("ring/getThemes")
    suspend fun getThemes(@FieldMap map:HashMap<String,Any>): BaseResponse<ThemesBean>

    /**
     * Mirror of addRingSheetItem; both decode Any, so the same null-data rule in request applies.
     */
    @FormUrlEncoded
    @POST("center/delRingSheetItem")
    suspend fun deleteRingSheetItem(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

    /**
     * Same path as getRingRecommend, parsed as RingGetRingListBean instead of RingRecommendBean.
     */
    @FormUrlEncoded
    @POST("ring/getRingRecommend")
    suspend fun getRecommendRings(@FieldMap map:HashMap<String,Any>): BaseResponse<RingGetRingListBean>

    /**
     * Every map entry is sent as a form field; the reply data is untyped Any.
     */
    @FormUrlEncoded
    @POST("center/feedback")
    suspend fun submitFeedback(@FieldMap map:HashMap<String,Any>): BaseResponse<Any>

}
