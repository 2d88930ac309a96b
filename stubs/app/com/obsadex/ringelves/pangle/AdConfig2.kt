// Stand-in for the app's ad layer (Pangle/CSJ): no ad SDK is behind it. It keeps the advert
// switch that the server sends; the absent SDK is never initialised.
package com.obsadex.ringelves.pangle

import com.cssq.base.config.AppInfo
import com.cssq.base.util.Utils
import com.obsadex.ringelves.config.AdConfigProvider

object AdConfig2 {
    private var status = 0

    fun appId(): String = AdConfigProvider().getAppId()

    fun packageName(): String = Utils.getApp().packageName

    fun channel(): String = AppInfo.channel

    /** The server's switch: 1 is on. */
    fun setStatus(value: Int) {
        status = value
    }

    fun isAdEnabled(): Boolean = status == 1

    fun isAdInitialized(): Boolean = false
}
