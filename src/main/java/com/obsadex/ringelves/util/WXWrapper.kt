package com.obsadex.ringelves.util

import android.content.Context
import com.obsadex.ringelves.ui.home.viewmodel.RingtoneBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares to a WeChat chat through the WeChat SDK. */
class WXWrapper(context: Context) {
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }

    /** Shares the ring as a music card: its title, singer and audio link. */
    fun shareRingtone(bean: RingtoneBean, context: Context) {
        val message = WXMediaMessage(WXMusicObject().apply { musicUrl = bean.url }).apply {
            title = bean.musicName
            description = bean.singer
        }
        api.sendReq(SendMessageToWX.Req().apply {
            transaction = "music${System.currentTimeMillis()}"
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        })
    }

    companion object {
        /** The app's id on the WeChat open platform. */
        private const val APP_ID = ""
    }
}
