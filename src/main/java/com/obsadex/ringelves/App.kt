/*
 * Sets up the application process: construction installs default pull-to-refresh header and footer
 * factories, and onCreate publishes the shared instance, then starts the other components in
 * order. It also acts as the Config and StartoverConfig that those libraries call back into. In
 * that role it stamps outgoing request parameters, runs responses through decrypt and answers the
 * ad checks. Identity and ad settings come from one AdConfigProvider, while the ad-initialized
 * flag lives here.
 */
package com.obsadex.ringelves

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.multidex.MultiDex
import com.obsadex.ringelves.config.AdConfigProvider
import com.obsadex.ringelves.config.ConfigDelegate
import com.obsadex.ringelves.extension.isAggregateAdChannel
import com.obsadex.ringelves.extension.isAggregateAdFlavor
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.receiver.ChargeRingManager
import com.obsadex.ringelves.util.DownLoadManager
import com.brick.core.BrickCore
import com.brick.core.extension.decrypt
import com.bumptech.glide.Glide
import com.cssq.ad.config.AdConfig
import com.cssq.base.config.AppInfo
import com.cssq.base.config.Config
import com.cssq.base.config.ProjectConfig
import com.cssq.startover_lib.StartoverAd
import com.cssq.startover_lib.StartoverConfig
import com.cssq.startover_lib.StartoverLib
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.szfr.kdlls.R
import kotlin.properties.Delegates

class App:Application(),Config,StartoverConfig  {
    /**
     * Every identity and ad-settings override further down only forwards to this one provider.
     */
    private val appConfig = AdConfigProvider()
    companion object {
        // Assigned at the start of onCreate; Delegates.notNull throws IllegalStateException if it
        // is read before then.
        var instance: App by Delegates.notNull()
        private fun buildRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            layout.setPrimaryColorsId(R.color.color_F5F5F5, android.R.color.white)
            return ClassicsHeader(context)
        }
        private fun buildRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return ClassicsFooter(context)
                .setDrawableSize(20f)
        }
    }
    /**
     * Runs when the Application object is constructed, before attachBaseContext and onCreate, so
     * the static factories are in place before any SmartRefreshLayout is created.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            buildRefreshHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context: Context, layout: RefreshLayout ->
            buildRefreshFooter(context, layout)
        }
    }

    override fun setIsInitialized() {
        adInitialized = true
    }

    private var adInitialized = false  //广告是否初始化
    override fun adIsInitialized(): Boolean {
        return adInitialized
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Comes after super.attachBaseContext because MultiDex needs the base context, and before
        // any class from a secondary dex loads.
        MultiDex.install(this)
    }

    override fun beforeRequest(
        params: HashMap<String, Any>,
        url: String
    ): HashMap<String, Any> {
        // Adds the model to the caller's map itself, then returns a new HashMap with the same
        // entries; e.g. {page=1} becomes {page=1, model=<device>} in both maps.
        params["model"] = Build.MODEL
        var dataMap = hashMapOf<String, Any>()
        params.entries.forEach {
            dataMap.put(it.key, it.value)
        }
        return dataMap
    }

    override fun beforeResponse(result: String): String {
        return decrypt(result, "")
    }

    override fun requestCommonParams(params: HashMap<String, Any>): HashMap<String, Any> {
        // Fills the given map in place and returns that same map; any existing keys with these
        // five names are overwritten.
        params["token"] = UserManager.getToken()
        params["version"] = AppInfo.versionName
        params["channel"] = AppInfo.channel
        params["appClient"] = getAppClient()
        params["projectId"] = getProjectId()
        return params
    }

    override fun isADFree(): Boolean {
        return UserManager.isAdFree()
    }
    //是否开启聚合广告能力
    override   fun isShowAllBlackVideo():Boolean{
        return isAggregateAdChannel() || isAggregateAdFlavor()
    }
    override   fun isShowBlackAd(): Boolean{
        // && binds tighter than ||, so this means initialized && (on || (pending && !blocked));
        // e.g. initialized, off, pending and not blocked gives true, but not initialized gives
        // false whatever StartoverAd reports.
        return ProjectConfig.getConfig().adIsInitialized() &&
            (StartoverAd.isBlackAdOn() || StartoverAd.isBlackAdPending() && !StartoverAd.isBlackAdBlocked())
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val cfg: Configuration = resources.configuration
        // Forces text to ignore the system font size, e.g. 1.3 becomes 1.0; the configuration is
        // only rewritten when the scale differs from 1.
        if (cfg.fontScale != 1f) { //非默认值
            cfg.fontScale = 1f
            resources.updateConfiguration(cfg, resources.displayMetrics)
        }
        return resources //更改默认文字大小
    }
    override fun onCreate() {
        super.onCreate()
        // Must come first, since ConfigDelegate reads App.instance when first accessed;
        // StartoverLib.init must also precede ConfigDelegate.initialize, which calls
        // StartoverLib.getConfig().
        instance =this
        BrickCore.init(this)
        ProjectConfig.init(this)
        StartoverLib.init(this,this)
        ConfigDelegate.initialize(this)
        DownLoadManager.init(this)
        ChargeRingManager.registerReceiver(this)

    }
    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The UI-hidden level empties the memory cache outright; every level, that one included,
        // then also goes to Glide's own trimMemory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // 清理内存
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }
    //穿山甲id
    override fun pangolinId() = ""
    //显示微信入口
    override fun showWechat() = true
    //开屏广告id
    override fun splashADMap() = ""
    //信息流广告id
    override fun feedADMap() = ""
    //激励广告id
    override fun rewardADMap() = ""
    //插屏广告id
    override fun interactionADMap() = ""
    //全屏视频广告id
    override fun fullVideoADMap() = ""


    override fun getAppId(): String {
      return  appConfig.getAppId()
    }

    override fun getProjectId(): String {
       return appConfig. getProjectId()
    }

    override fun getAppClient(): String {
       return appConfig.getAppClient()
    }

    override fun getAdConfig(context: Context): AdConfig {
       return appConfig. getAdConfig(context)
    }

    override fun isDebugMode(): Boolean {
       return appConfig. isDebugMode()
    }

    override fun getAppKey(): String {
       return appConfig. getAppKey()
    }

    override fun getChannel(): String {
        return appConfig.getChannel()
    }

    override fun getVersion(): String {
       return appConfig.getVersion()
    }
}
