package com.obsadex.ringelves.util

import android.content.Context
import com.obsadex.ringelves.repository.bean.VideoBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares to a WeChat chat through the WeChat SDK. */
class WXWrapper(context: Context) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }

    /** Shares the video as a video card: its title and link. */
    fun shareVideo(bean: VideoBean, context: Context) {
        val message = WXMediaMessage(WXVideoObject().apply { videoUrl = bean.videoUrl }).apply {
            title = bean.title
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "video${System.currentTimeMillis()}"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }

    companion object {
        /** The app's id on the WeChat open platform. */
        private const val APP_ID = ""
    }
}
