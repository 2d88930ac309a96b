/*
 * Backs the "mine" screen with LiveData holders that the fragment observes. Each loader starts a
 * coroutine in viewModelScope and fetches its data from one of two kinds of source. Rankings,
 * singers and center info come from the injected RingRepository, while the counts come from the
 * local download and history repositories. The result is written into a private holder, which the
 * fragment observes through the paired getter after calling the loader. The loaders do not depend
 * on each other and can run in any order.
 */
package com.obsadex.ringelves.ui.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.manager.RingHistoryRepository
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.CenterInfoBean
import com.obsadex.ringelves.repository.bean.ColorRingListItemBean
import com.obsadex.ringelves.repository.bean.Singer
import com.obsadex.ringelves.repository.bean.VipTypeBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch

class MineFragmentViewModel: BaseViewModel<RingRepository>() {

    private var vipTypes = MutableLiveData<MutableList<VipTypeBean>?>()

    private var recentRingCount = MutableLiveData<Int?>()

    private var downRingCount = MutableLiveData<Int?>()

    //每日推荐
    private var dailyRecommend = MutableLiveData<ColorRingListItemBean?>()

    //热歌
    private var hotRing = MutableLiveData<ColorRingListItemBean>()

    //热门歌星
    private var hotSinger = MutableLiveData<Singer>()

    private val centerInfo = MutableLiveData<CenterInfoBean>()

    /**
     * Read-only view of centerInfo, so observers reached through getCenterInfo cannot post values
     * themselves.
     */
    private val centerInfoLiveData: LiveData<CenterInfoBean> = centerInfo

    fun getCenterInfo(): LiveData<CenterInfoBean> {
        return centerInfoLiveData
    }



    /**
     * Asks for ranking type "2" and publishes only its first item, or null for an empty list. A
     * null data list leaves the previous value in place.
     */
    fun getDailyRecommend(){
        viewModelScope.launch {
            val dailyRecommendReq =  hashMapOf<String,Any>(
                "rankType" to "2",
            )
                          repository.getRankList(dailyRecommendReq).success {
                    it.data?.let { list ->
                        dailyRecommend.value = list.firstOrNull()
                     }
            }
        }
    }

    /**
     * Returns the mutable holder itself, unlike getCenterInfo, so the caller can also write to it.
     */
    fun getDailyRecommendData(): MutableLiveData<ColorRingListItemBean?> {
        return dailyRecommend
    }

    fun getDownRingCount(){
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so the count is assigned through value
            // rather than postValue, and a null count is published as null.
            downRingCount.value = RingDownloadRepository.queryAllCount()
        }
    }

    fun getDownRingCountData(): MutableLiveData<Int?> {
        return downRingCount
    }

    /**
     * Same as getDailyRecommend but with ranking type "1". Only the top entry reaches hotRing; an
     * empty list leaves it as it was.
     */
    fun getHot(){
        viewModelScope.launch {
            val rankDataReq =  hashMapOf<String,Any>(
                "rankType" to "1",
            )
            repository.getRankList(rankDataReq).success {
                it.data?.let { list ->
                    list.firstOrNull()?.let { hotRing.value = it }
                }
            }
        }
    }

    fun getHotRingData(): MutableLiveData<ColorRingListItemBean> {
        return hotRing
    }

    /**
     * Reads page 1 with up to 20 singers but publishes only the first one, and an empty page
     * leaves hotSinger unchanged. Unlike the ranking loaders, this result chain ends in
     * handleDefault.
     */
    fun getHotSinger(){
        viewModelScope.launch {
            val singerListReq =  hashMapOf<String,Any>(
                "page" to "1",
                "pageSize" to "20"
            )
            repository.getSingers(singerListReq).success {
                 it.list.firstOrNull()?.let { singer -> hotSinger.value = singer }
            }.handleDefault()
        }
    }
     fun getHotSingerData(): MutableLiveData<Singer> {
        return hotSinger
    }



    fun getInfo(){
        viewModelScope.launch {
            //获取用户信息
            val centerReq =  hashMapOf<String,Any>()
            repository.getCenterInfo(centerReq).success { it ->
                    centerInfo.value = it
            }.handleDefault()
        }
    }

    fun getRecentlyRing(){
        viewModelScope.launch {
            // Works like getDownRingCount but counts entries in the history store instead of
            // downloads.
            recentRingCount.value = RingHistoryRepository.queryAllCount()
        }
    }


    fun getRecentRingCountData(): MutableLiveData<Int?> {
        return recentRingCount
    }







}
