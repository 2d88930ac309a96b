/*
 * Sends collect or cancel-collect requests for a ring and fetches video details through the
 * repository, each inside a viewModelScope coroutine so the work is cancelled with the ViewModel.
 * Callers get results only through the callbacks, which run only on the success path; other
 * outcomes go to handleDefault.
 */
package com.obsadex.ringelves.ui.callvideo.viewmodel

import androidx.lifecycle.viewModelScope
import com.obsadex.ringelves.repository.RingRepository
import com.obsadex.ringelves.repository.bean.VideoDetailBean
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.success
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import kotlinx.coroutines.launch

class CallPreviewViewModel : BaseViewModel<RingRepository>() {

    fun doRingCollectRing(id: String, isCollect: Boolean, success: (Boolean) -> Unit) {
        viewModelScope.launch {
            val data = HashMap<String, Any>()
            data["id"] = id
            // type is fixed at 2 for every request from this method.
            data["type"] = 2
            // 1 = collect, 2 = cancel collect
            data["isCollect"] = if (isCollect) 1 else 2
            LogUtil.d("zfj", "收藏id:" + id)
            repository.collectRing(data).success {
                if (isCollect) {
                    ToastUtil.showShort("收藏成功")
                } else {
                    ToastUtil.showShort("取消收藏成功")
                }
                // Passes back the requested flag, not a value read from the response.
                success(isCollect)
            }.handleDefault()
        }
    }

    /**
     * 获取视频详情
     */
    fun getVideoInfo(id: String, success: (VideoDetailBean) -> Unit) {
        viewModelScope.launch {
            val data = HashMap<String, Any>()
            data["id"] = id
            repository.videoDetail(data).success {
                success(it)
            }.handleDefault()
        }
    }
}
