/*
 * Turns caller-supplied parameter maps into ring API calls and hands each call to `request`, which
 * wraps the reply as a `Result` of the expected bean type. Every public suspend method first
 * copies its map through `toParams`, dropping null entries. It then reaches the API by one of four
 * routes: a new `NetRepository`, `getRingApi()`, a top-level call function, or a call object built
 * and invoked at once. The nested request classes are those call objects. Each holds one parameter
 * map and forwards it to `ringApi` when invoked, returning the raw `BaseResponse`.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.CallVideoCategoryList
import com.obsadex.ringelves.repository.bean.CenterInfoBean
import com.obsadex.ringelves.repository.bean.ColorRingListBean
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
import com.obsadex.ringelves.repository.getRingApi
import com.obsadex.ringelves.repository.request
import com.obsadex.ringelves.repository.ringApi
import com.cssq.base.net.BaseResponse
import com.cssq.base.net.Result

/**
 * Every public method is a suspend function, so it must run inside a coroutine. `toParams` only
 * reads the caller's map and builds a new `HashMap` for each call. For example, `mapOf("page" to
 * 1, "keyword" to null)` becomes `{page=1}`, so a null value leaves the key out instead of sending
 * it.
 */
open class RingApiService {

    /** The request map without its null values, as the API takes it. */
    private fun Map<String, Any?>.toParams(): HashMap<String, Any> =
        HashMap<String, Any>().also { params -> forEach { (key, value) -> if (value != null) params[key] = value } }

    /**
     * Takes no caller input and always sends an empty `HashMap`. Like the other `NetRepository`
     * routes, it creates a fresh repository for each call.
     */
    suspend fun loginRequest(): Result<LoginInfoModel> =
        request { NetRepository().doRegisterTourist(HashMap()) }

    /**
     * Reaches the API through a top-level call function rather than a repository. The reply is
     * typed as `CenterInfoBean`, the same type `getCenterInfo` returns.
     */
    suspend fun sendMobileCode(map: Map<String, Any?>): Result<CenterInfoBean> =
        request { sendMobileCodeCall(map.toParams()) }

    suspend fun registerByMobile(map: Map<String, Any?>): Result<LoginInfoModel> =
        request { NetRepository().doRegisterByMobile(map.toParams()) }

    suspend fun vipInfo(map: Map<String, Any?>): Result<MemberInfo> = request { vipInfoCall(map.toParams()) }

    suspend fun collectRing(map: Map<String, Any?>): Result<Any> =
        request { NetRepository().doRingCollectRing(map.toParams()) }

    suspend fun getRingInfo(map: Map<String, Any?>): Result<RingGetRingInfoBean> =
        request { NetRepository().doRingGetRingInfo(map.toParams()) }

    suspend fun getRingVideo(map: Map<String, Any?>): Result<VideoData> =
        request { doRingGetRingVideoCall(map.toParams()) }

    /**
     * The first parentheses build the request object and the second call its `invoke` operator.
     * Only that second call performs the request. Without it, the lambda would yield the object
     * itself instead of a `BaseResponse`.
     */
    suspend fun getRankList(map: Map<String, Any?>): Result<ColorRingListBean> =
        request { RingsRankRequest(map.toParams())() }

    suspend fun getSingers(map: Map<String, Any?>): Result<SingersBean> = request { GetSingersCall(map.toParams())() }

    suspend fun getSingerRings(map: Map<String, Any?>): Result<RingGetRingListBean> =
        request { doRingGetSingerRingsCall(map.toParams()) }

    suspend fun getCenterInfo(map: Map<String, Any?>): Result<CenterInfoBean> =
        request { CenterInfoRequest(map.toParams())() }

    /**
     * Removes a whole ring sheet. `deleteRingSheetItem` below uses a separate endpoint and request
     * class for a single entry in a sheet.
     */
    suspend fun deleteRingSheet(map: Map<String, Any?>): Result<Any> =
        request { DelRingSheetRequest(map.toParams())() }

    suspend fun getOssToken(map: Map<String, Any?>): Result<OssTokenBean> =
        request { PutObjectStsCall(map.toParams())() }

    /**
     * The API method is `editRingSheet`, so a search for an "update" endpoint will not find it.
     */
    suspend fun updateRingSheet(map: Map<String, Any?>): Result<Any> =
        request { getRingApi().editRingSheet(map.toParams()) }

    // The personal centre
    suspend fun getMyRingSheetItem(map: Map<String, Any?>): Result<SongSheetRingListBean> =
        request { getRingApi().getMyRingSheetItem(map.toParams()) }

    suspend fun deleteRingSheetItem(map: Map<String, Any?>): Result<Any> =
        request { DelRingSheetItemRequest(map.toParams())() }

    /**
     * Unlike most methods here, the reply is a list rather than a single bean.
     */
    suspend fun getMyRingSheet(map: Map<String, Any?>): Result<List<ServiceRingBillBean>> =
        request { RingBellRequest(map.toParams())() }

    suspend fun getMyCollect(map: Map<String, Any?>): Result<FavoriteRingResult> =
        request { getRingApi().getMyCollect(map.toParams()) }

    suspend fun getMyCollectVideos(map: Map<String, Any?>): Result<VideoData> =
        request { getRingApi().getMyCollectVideos(map.toParams()) }

    suspend fun sendVerifyCode(map: Map<String, Any?>): Result<Any> =
        request { getRingApi().sendVerifyCode(map.toParams()) }

    suspend fun checkMobileVerifyCode(map: Map<String, Any?>): Result<Any> =
        request { CheckMobileVerifyCodeRequest(map.toParams())() }

    suspend fun bindMobile(map: Map<String, Any?>): Result<Any> =
        request { getRingApi().bindMobile(map.toParams()) }

    /**
     * `FreeRingCategoryCall` takes no constructor arguments, so no parameters reach the endpoint.
     * `getTab` below returns the same category type through `NetRepository`.
     */
    suspend fun getFreeTab(): Result<RingGetRingCategoryBean> = request { FreeRingCategoryCall()() }

    suspend fun getTab(): Result<RingGetRingCategoryBean> = request { NetRepository().doRingGetRingCategory() }

    /**
     * Returns `RingRecommendBean` through `doRingGetRingRecommendCall`. The nested
     * `RingRecommendRequest` calls `getRecommendRings` instead and returns `RingGetRingListBean`.
     */
    suspend fun getRecommend(map: Map<String, Any?>): Result<RingRecommendBean> =
        request { doRingGetRingRecommendCall(map.toParams()) }

    suspend fun getShowRingsCategory(map: Map<String, Any?>): Result<List<RingCatetoryBean>> =
        request { ShowRingsCategoryCall(map.toParams())() }

    suspend fun getTopVideoRank(map: Map<String, Any?>): Result<List<VideoBean>> =
        request { VideoRankCall(map.toParams())() }

    suspend fun categoryTabs(map: Map<String, Any?>): Result<CallVideoCategoryList> =
        request { NetRepository().getVideoCategory(map.toParams()) }

    suspend fun videoDetail(map: Map<String, Any?>): Result<VideoDetailBean> =
        request { NetRepository().getVideoInfo(map.toParams()) }

    /**
     * Has the same result type as `getRingList` but goes through `ShowRingsListCall` instead of
     * `doRingGetRingListCall`. The two are separate routes, not paged and unpaged forms of one
     * call.
     */
    suspend fun getRingListPaged(map: Map<String, Any?>): Result<RingGetRingListBean> =
        request { ShowRingsListCall(map.toParams())() }

    suspend fun getColorRingList(map: Map<String, Any?>): Result<RingGetRingListBean> =
        request { getRingApi().getColorRingsSpecialList(map.toParams()) }

    suspend fun getRingList(map: Map<String, Any?>): Result<RingGetRingListBean> =
        request { doRingGetRingListCall(map.toParams()) }

    /**
     * Returns `ColorRingListBean`, the type `getRankList` also returns. `getColorRingList` above
     * yields `RingGetRingListBean` from a different endpoint.
     */
    suspend fun getColorRingListPaged(map: Map<String, Any?>): Result<ColorRingListBean> =
        request { ColorRingSheetListCall(map.toParams())() }

    // Search and the video tab
    suspend fun searchRing(map: Map<String, Any?>): Result<SearchRingResult> =
        request { NetRepository().searchRing(map.toParams()) }

    suspend fun searchVideo(map: Map<String, Any?>): Result<SearchVideoResult> =
        request { searchVideoCall(map.toParams()) }

    suspend fun getHotWords(map: Map<String, Any?>): Result<HotWordResult> =
        request { RingHotWordsRequest(map.toParams())() }

    suspend fun getVideoList(map: Map<String, Any?>): Result<VideoData> =
        request { NetRepository().getVideoList(map.toParams()) }

    // The find tab
    suspend fun getSpecialList(map: Map<String, Any?>): Result<RingGetRingListBean> =
        request { GetSpecialListCall(map.toParams())() }

    /**
     * Yields `SceneListData`. The nested `SceneByIdRequest` fetches a single scene by id as
     * `SceneListBean`.
     */
    suspend fun getScenes(map: Map<String, Any?>): Result<SceneListData> = request { GetScenesCall(map.toParams())() }

    suspend fun getThemes(map: Map<String, Any?>): Result<ThemesBean> = request { GetThemesCall(map.toParams())() }

    suspend fun getLanguages(map: Map<String, Any?>): Result<LanguagesBean> = request { LanguageRequest(map.toParams())() }

    /**
     * Forwards the stored map to `ringApi.getLangCate` when invoked. Its `BaseResponse` becomes a
     * `Result` only through the `request` wrapper in `getLanguages`.
     */
    class LanguageRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<LanguagesBean> {
            return ringApi.getLangCate(params)
        }
    }

    /**
     * Used by `getCenterInfo`. It returns the raw `CenterInfoBean` response from `getMineInfo`.
     */
    class CenterInfoRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<CenterInfoBean> {
            return ringApi.getMineInfo(params)
        }
    }


    class CheckMobileVerifyCodeRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.checkMobileVerifyCode(params)
        }
    }

    /**
     * Sends the map to `checkMobileIsRegister`, and the reply carries a `RegisterBean`. Invoking
     * it directly gives a `BaseResponse`, not a `Result`.
     */
    class CheckMobileStatusRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<RegisterBean> {
            return ringApi.checkMobileIsRegister(params)
        }
    }

    /**
     * Forwards to `editMineInfo` with the same map shape as the other requests. The reply body is
     * typed `Any`, so no field of it is checked.
     */
    class UpdateInfoRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.editMineInfo(params)
        }
    }

    class SceneByIdRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<SceneListBean> {
            return ringApi.getSceneById(params)
        }
    }

    /**
     * Backs `getMyRingSheet`. It keeps the list reply unchanged so `request` can wrap it.
     */
    class RingBellRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<List<ServiceRingBillBean>> {
            return ringApi.getMyRingSheet(params)
        }
    }

    /**
     * Backs `getRankList` and yields `ColorRingListBean` from `getRingsRank`.
     */
    class RingsRankRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<ColorRingListBean> {
            return ringApi.getRingsRank(params)
        }
    }

    /**
     * Unlike `RingsRankRequest`, this calls `getHomeRingsRank` and yields a list of
     * `RinkingListBean`.
     */
    class HomeRingsRankRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<List<RinkingListBean>> {
            return ringApi.getHomeRingsRank(params)
        }
    }

    /**
     * Backs `getHotWords`, forwarding the filtered map to `getRingHotWords`.
     */
    class RingHotWordsRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<HotWordResult> {
            return ringApi.getRingHotWords(params)
        }
    }

    class RingRecommendRequest(private var params:HashMap<String,Any>){
        suspend operator fun invoke(): BaseResponse<RingGetRingListBean> {
            return ringApi.getRecommendRings(params)
        }
    }

    /**
     * Holds its map as `val`, while the classes above use `var`. Either way, invoke only reads it.
     */
    class DelRingSheetRequest(private val params:HashMap<String,Any>) {
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.deleteRingSheet(params)
        }
    }

    class DelRingSheetItemRequest(private val params:HashMap<String,Any>) {
        suspend operator fun invoke(): BaseResponse<Any> {
            return ringApi.deleteRingSheetItem(params)
        }
    }

}
