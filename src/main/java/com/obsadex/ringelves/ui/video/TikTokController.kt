/*
 * Video controller that returns layout id 0 and false from showNetWarning, leaving everything else
 * to BaseVideoController.
 */
package com.obsadex.ringelves.ui.video

import android.content.Context

import xyz.doikki.videoplayer.controller.BaseVideoController

/**
 * 抖音视频管理
 */
class TikTokController(context: Context) : BaseVideoController(context) {
    override fun getLayoutId(): Int {
        return 0
    }

    override fun showNetWarning(): Boolean {
        return false
    }
}
