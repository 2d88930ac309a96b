package com.obsadex.ringelves.config

import android.content.Context
import com.cssq.ad.config.AdConfig
import com.cssq.base.config.AppInfo

/**
 * The app's identity as the start-up and ad libraries see it: ids sent with every request, and
 * the ad settings, whose user id comes from AdCfgInjector.
 */
class AdConfigProvider {
    fun getAppId(): String = "ringtone"

    fun getProjectId(): String = "1"

    fun getAppClient(): String = "android"

    fun getAdConfig(context: Context): AdConfig = AdConfig(getAppId(), AdCfgInjector())

    fun isDebugMode(): Boolean = false

    fun getAppKey(): String = ""

    fun getChannel(): String = AppInfo.channel

    fun getVersion(): String = AppInfo.versionName
}
