// Stand-in for the maker's start-up library (com.cssq.startover_lib): what the application tells
// it about itself, and its two switches (off).
package com.cssq.startover_lib

import android.content.Context
import com.cssq.ad.config.AdConfig

interface StartoverConfig {
    fun getAppId(): String
    fun getProjectId(): String
    fun getAppClient(): String
    fun getAdConfig(context: Context): AdConfig
    fun isDebugMode(): Boolean
    fun getAppKey(): String
    fun getChannel(): String
    fun getVersion(): String
    fun getPasteBoardSwitch(): Boolean = false
    fun getAdSwitch(): Boolean = false
}
