/*
 * Sends video, login, favorite, song sheet and ring requests to a remote API and hands back the
 * BaseResponse each one returns. Every suspend method passes its parameter map unchanged to the
 * matching method on the object from getRingApi(). The class adds no mapping or checks of its own.
 * Callers must run these methods inside a coroutine. The ring category request is the only one
 * that takes no arguments, and it sends a fresh empty HashMap.
 */
package com.obsadex.ringelves.repository.net

import com.obsadex.ringelves.repository.bean.CallVideoCategoryList
import com.obsadex.ringelves.repository.bean.FavoriteRingResult
import com.obsadex.ringelves.repository.bean.LoginInfoModel
import com.obsadex.ringelves.repository.bean.RingGetRingCategoryBean
import com.obsadex.ringelves.repository.bean.RingGetRingInfoBean
import com.obsadex.ringelves.repository.bean.SearchRingResult
import com.obsadex.ringelves.repository.bean.SongSheetRingListBean
import com.obsadex.ringelves.repository.bean.VideoData
import com.obsadex.ringelves.repository.bean.VideoDetailBean
import com.obsadex.ringelves.repository.getRingApi
import com.cssq.base.net.BaseResponse

import java.util.HashMap

/**
 * The class keeps no fields, so one instance works the same as another. Each method calls
 * getRingApi() again instead of holding a reference, so whatever that function returns at call
 * time is used. Exceptions thrown by the API call are not caught here and reach the caller. The
 * collect method's payload is typed only as out Any, so callers get no typed result from it.
 */
class NetRepository {
    // 获取视频分类
    suspend fun getVideoCategory(map: HashMap<String, Any>): BaseResponse<CallVideoCategoryList> =
        getRingApi().getVideoCategory(map)

    // 获取视频详情信息
    suspend fun getVideoInfo(map: HashMap<String, Any>): BaseResponse<VideoDetailBean> =
        getRingApi().getVideoInfo(map)

    // 获取视频列表
    suspend fun getVideoList(map: HashMap<String, Any>): BaseResponse<VideoData> =
        getRingApi().getVideoList(map)

    /**
     * 手机登录
     */
    suspend fun doRegisterByMobile(map: HashMap<String, Any>): BaseResponse<LoginInfoModel> =
        getRingApi().registerByMobile(map)

    /**
     * 微信登录
     */
    suspend fun doRegisterByWechat(map: HashMap<String, Any>): BaseResponse<LoginInfoModel> =
        getRingApi().registerByWechat(map)

    //游客登录
    suspend fun doRegisterTourist(map: HashMap<String, Any>): BaseResponse<LoginInfoModel> =
        getRingApi().loginRegisterTourist(map)

    //我的收藏
    suspend fun myCollect(map: HashMap<String, Any>): BaseResponse<FavoriteRingResult> =
        getRingApi().getMyCollect(map)

    //设置收藏
    suspend fun doRingCollectRing(map: HashMap<String, Any>): BaseResponse<out Any> =
        getRingApi().collectRing(map)

    //我的歌单
    suspend fun myRingSheetItem(map: HashMap<String, Any>): BaseResponse<SongSheetRingListBean> =
        getRingApi().getMyRingSheetItem(map)

    //获取彩铃分类
    suspend fun doRingGetRingCategory(): BaseResponse<RingGetRingCategoryBean> =
        getRingApi().getRingCategory(HashMap())

    //搜索彩铃
    suspend fun searchRing(map: HashMap<String, Any>): BaseResponse<SearchRingResult> =
        getRingApi().searchRing(map)

    //获取彩铃信息
    suspend fun doRingGetRingInfo(map: HashMap<String, Any>): BaseResponse<RingGetRingInfoBean> =
        getRingApi().getRingInfo(map)

}
