/*
 * Provides the application's Config answers from a singleton. initialize starts storage,
 * utilities, app info, logging and tools, and each Config override forwards unchanged to
 * App.instance.
 */
package com.obsadex.ringelves.config

import android.app.Application
import com.obsadex.ringelves.App
import com.obsadex.ringelves.manager.UserManager
import com.cssq.base.config.AppInfo
import com.cssq.base.config.Config
import com.cssq.base.util.Utils
import com.cssq.startover_lib.StartoverLib
import com.cssq.tools.Tools
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel

object ConfigDelegate : Config {
    /**
     * Read once, when the object is first accessed, so App.instance must already be set by then or
     * that access throws.
     */
    private val app: App = App.instance
    fun initialize(app: Application) {
        // AppInfo.init must precede Tools.init, which reads AppInfo's version name and channel;
        // the two switches come from StartoverLib, which must already be initialized.
        MMKV.initialize(app, MMKVLogLevel.LevelError)
        Utils.init(app)
        AppInfo.init(app)
        Logger.addLogAdapter(LoggerAdapter())
        Tools.init(app,UserManager.getToken(),
            AppInfo.versionName,  AppInfo.channel,  StartoverLib.getConfig().getPasteBoardSwitch(),  StartoverLib.getConfig().getAdSwitch())
    }
    /**
     * 是否屏蔽相关功能及按钮。 true：渠道屏蔽 false：渠道正常
     */
    fun isChannel003() = AppInfo.channel == "003"

    override fun adIsInitialized(): Boolean {
       return app.adIsInitialized()
    }

    override fun beforeRequest(params: HashMap<String, Any>, url: String): HashMap<String, Any> {
       return app.beforeRequest(params,url)
    }

    override fun beforeResponse(result: String): String {
       return app.beforeResponse(result)
    }

    override fun requestCommonParams(params: HashMap<String, Any>): HashMap<String, Any> {
      return app.requestCommonParams(params)
    }

    override fun pangolinId(): String  = app.pangolinId()


    override fun splashADMap(): String  = app.splashADMap()


    override fun feedADMap(): String  = app.feedADMap()


    override fun rewardADMap(): String  = app.rewardADMap()


    override fun interactionADMap(): String  = app. interactionADMap()


    override fun fullVideoADMap(): String  = app.fullVideoADMap()


    override fun isADFree(): Boolean   = app. isADFree()


    override fun isShowAllBlackVideo(): Boolean  = app.isShowAllBlackVideo()


    override fun isShowBlackAd(): Boolean   = app.isShowBlackAd()


    override fun showWechat(): Boolean   = app.showWechat()


    override fun setIsInitialized() {
       // Sets the flag on the App instance, so adIsInitialized here and on App always report the
       // same value.
       return   app.setIsInitialized()
    }

}
