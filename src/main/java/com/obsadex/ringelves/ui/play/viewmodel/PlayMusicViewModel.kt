/*
 * Holds the state for a ring playback screen: setVideoId stores the id that the ring-info,
 * related-video and collect requests all send, so it must be called before them. The ring-info
 * request fills ringInfo and sets the collect flag, which doRingCollectRing then flips.
 * setMusicItem stores the item and starts the related-video request. That request posts an empty
 * list on error or failure.
 */
package com.obsadex.ringelves.ui.play.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.RingGetRingInfoBean
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.onError
import com.obsadex.ringelves.repository.onFailure
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import com.google.gson.Gson
import kotlinx.coroutines.launch
import snow.player.audio.MusicItem

class PlayMusicViewModel : BaseViewModel<RingRepository>() {

    private val ringInfoLiveData = MutableLiveData<RingGetRingInfoBean>()
    private val ringInfo: LiveData<RingGetRingInfoBean> = ringInfoLiveData
    //收藏
    private val collectLiveData = MutableLiveData<Boolean>()
    private val collectState: LiveData<Boolean> = collectLiveData
    private var collectPending = MutableLiveData<Boolean>()
    private var musicItem: MusicItem? = null
    private val videoList = MutableLiveData<List<VideoBean>>()
    private var videoId = ""
    fun doRingCollectRing() {
        viewModelScope.launch {
            // The new state is the opposite of the current one, and a missing value counts as not
            // collected, so the first toggle before any ring info loads sends a collect.
            val newState = !(collectLiveData.value ?: false)
            val params = hashMapOf<String, Any>()
            params["id"] = videoId
            params["type"] = 1
            // 1 asks for collect and 2 for cancel; type 1 here marks a ring, while likeVideo sends
            // type 2.
            params["isCollect"] = if (newState) 1 else 2
            LogUtil.d("dbg","收藏id:"+videoId)
            repository.collectRing(params).success {
                if (newState) {
                    ToastUtil.showShort("收藏成功")
                } else {
                    ToastUtil.showShort("取消收藏成功")
                }
                // The flag changes only after the server reports success, so a failed request
                // leaves it as it was.
                collectLiveData.value = newState
            }.handleDefault()
        }
    }

    /**
     * 获取铃声信息
     */
    fun doRingGetRingInfo() {
        viewModelScope.launch {
            val map = hashMapOf<String, Any?>()
            map["id"] =videoId
            LogUtil.d("dbg","获取音频信息id:"+videoId)
            repository.getRingInfo(map).success {
                LogUtil.d("dbg","获取音频信息:"+ Gson().toJson(it))
                ringInfoLiveData.value = it
                // isCollect arrives as a string; "1" gives true, and any other value, null or
                // non-number gives false.
                collectLiveData.value = (it.data?.isCollect?.toIntOrNull()?:0)==1

            }.handleDefault()
        }
    }

    fun doRingGetRingVideo() {
        viewModelScope.launch {
            val map = hashMapOf<String, Any?>()
            map["id"] = videoId
            // Always asks for the first page (page 0) with up to 10 items.
            map["page"] = 0
            map["pageSize"] = 10
            LogUtil.d("dbg","获取音频相关视频id:"+videoId)
            repository.getRingVideo(map).success {
                // Null data leaves the previous list unchanged, while both failure branches below
                // replace it with an empty one.
                it.data?.let { data -> videoList.value = data.toList() }
                LogUtil.d("dbg","获取音频相关视频成功")
            }.onError {
                // Posting an empty list still notifies observers, so the screen can stop waiting.
                videoList.value = ArrayList()
                LogUtil.d("dbg","获取音频相关视频失败1")
            }.onFailure { code, msg ->
                videoList.value = ArrayList()
                LogUtil.d("dbg","获取音频相关视频失败2：，$code,$msg")
            }
        }
    }

    fun getCollectState(): LiveData<Boolean> = collectState
    fun getMusicItem(): MusicItem? {
        return musicItem
    }

    fun getVideoList(): MutableLiveData<List<VideoBean>> {
        return videoList
    }

    fun setVideoId(id: String) {
        videoId = id
    }

    /**
     * Does not touch collectLiveData; the caller learns the result only through onSuccess, which
     * is never called if the request fails.
     */
    fun likeVideo(id:String,isCollect:Boolean, onSuccess: (Boolean) -> Unit) {
        viewModelScope.launch {
            viewModelScope.launch {
                val param = hashMapOf<String, Any?>()
                param["id"] = id
                param["type"] = 2
                param["isCollect"] = if (isCollect) 1 else 2
                LogUtil.d("dbg","收藏id:"+id)

                repository.collectRing(param).success {
                    if (isCollect) {
                        ToastUtil.showShort("收藏成功")
                    } else {
                        ToastUtil.showShort("取消收藏成功")
                    }
                    onSuccess(isCollect)
                }.handleDefault()
            }
        }
    }

    fun markCollectPending() {
        collectPending.value = true
    }

    /**
     * 设置音频数据
     */
    fun setMusicItem(musicItem: MusicItem) {
        this.musicItem = musicItem
        // Each new item triggers a fresh related-video request with the current videoId.
        doRingGetRingVideo()
    }
}
