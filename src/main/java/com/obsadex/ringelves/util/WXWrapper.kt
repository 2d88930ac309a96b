package com.obsadex.ringelves.util

import android.content.Context
import com.obsadex.ringelves.repository.bean.VideoBean
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares to a WeChat chat through the WeChat SDK. */
class WXWrapper(context: Context) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }

    /** Shares the ring as a music card: its title, singer and audio link. */
    fun shareRingtone(bean: RingtoneBean, context: Context) {
        send("music", WXMediaMessage(WXMusicObject().apply { musicUrl = bean.url }).apply {
            title = bean.musicName
            description = bean.singer
        })
    }

    /** Shares the video as a video card: its title and link. */
    fun shareVideo(bean: VideoBean, context: Context) {
        send("video", WXMediaMessage(WXVideoObject().apply { videoUrl = bean.videoUrl }).apply {
            title = bean.title
        })
    }

    private fun send(kind: String, message: WXMediaMessage) {
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "$kind${System.currentTimeMillis()}"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }

    companion object {
        /** The app's id on the WeChat open platform. */
        private const val APP_ID = ""
    }
}
