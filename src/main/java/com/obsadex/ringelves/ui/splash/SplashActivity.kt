/*
 * Runs the app start: it waits for a network connection, fetches the advert switch, and then
 * either shows a splash ad (initializing the ad SDK first if needed) or, with ads off, asks for
 * agreement on first run. Every branch ends in navigateNext, which logs in when no user is logged
 * in and then opens MainActivity and finishes; a failed login shows a busy toast and stays here. A
 * looping progress bar runs throughout, and onDestroy cancels pending handler posts, the network
 * timer and any dialogs.
 */
package com.obsadex.ringelves.ui.splash

import android.app.Dialog
import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivitySplashBinding
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.pangle.AdConfig2
import com.obsadex.ringelves.pangle.PangleInitializer
import com.obsadex.ringelves.pangle.SplashAdLoader
import com.obsadex.ringelves.repository.advertApi
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.NetworkUtils
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.cssq.tools.Tools
import com.szfr.kdlls.R
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BusinessBaseActivity<SplashViewModel, ActivitySplashBinding>() {

    private var loadingDialog: Dialog? = null
    private var agreementDialog: Dialog? = null
    /**
     * Kept as a field so the polling task and onDestroy can both cancel it.
     */
    private var networkTimer: Timer? = null
    private lateinit var adContainer: FrameLayout


    /**
     * 加载配置并处理广告显示
     */
    private fun loadConfigAndNavigate() {
        lifecycleScope.launch {
            // runCatching turns a thrown request error into a failure result, so the code below
            // still runs and the start goes on.
            runCatching {
                advertApi.checkAdvertSwitch(AdConfig2.appId(), AdConfig2.packageName(), AdConfig2.channel())
            }.onSuccess { resp ->
                // Only a 200 reply updates the switch.
                if (resp.code == 200) AdConfig2.setStatus(resp.data.stauts)
            }
            // Any other reply, or a failed request, goes on with the switch kept so far, so the
            // start never waits on the advert server. isAdEnabled here and in showSplashAd reads it.
            if (AdConfig2.isAdEnabled()) {
                // 开启广告，检查是否需要初始化
                if (!AdConfig2.isAdInitialized()) {
                    // 首次开启，需要初始化穿山甲
                    PangleInitializer.instance().initialize(
                        application,
                        object : PangleInitializer.AdInitCallback {
                            override fun onSuccess() {
                                // 初始化成功，显示开屏广告
                                showSplashAd()
                            }

                            override fun onError(error: String) {
                                // 初始化失败，直接跳转
                                navigateNext()
                            }
                        },
                    )
                } else {
                    // 已初始化过，直接显示广告
                    showSplashAd()
                }
            } else {
                // 关闭广告
                val hasRead = MMKVUtil.get("is_accept_agreement", false)
                if (!hasRead) {
                    DialogUtils.showAgreementDialog(this@SplashActivity, true) {
                        MMKVUtil.save("is_accept_agreement", true)
                        loadingDialog?.dismiss()
                        Tools.initPrivacy(application)
                        navigateNext()
                    }
                } else {
                    navigateNext()
                }
            }
        }
    }


    private fun showBusyToastOnUi() {
        // A login callback can arrive after the activity is gone; the check skips the toast then,
        // and runOnUiThread moves it to the main thread whichever thread calls.
        if (isDestroyed) return
        runOnUiThread {
            showBusyToast()
        }
    }

    private fun showBusyToast() {
        LoadingUtils.closeDialog()
        ToastUtil.showLong("服务器繁忙，请稍后再试")
    }

    private fun showSplashProgress() {
        lifecycleScope.launch {
            // Steps by 1 every 100 ms: 99 becomes 100, then 100 resets to 0 and becomes 1, so one
            // full sweep takes about ten seconds.
            while (true) {
                var progressBarProgress = mDataBinding.progressLayout.progressBar.progress
                if (progressBarProgress >= 100) progressBarProgress = 0
                progressBarProgress += 1
                mDataBinding.progressLayout.progressBar.progress = progressBarProgress
                withContext(Dispatchers.Main) {
                    delay(100)
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
        mDataBinding.progressLayout.tipText.text = "正在加载中..."
        showSplashProgress()
        checkNetworkAndStart()
    }

    override fun initDataObserver() {

    }

    private fun checkNetworkAndStart() {
        adContainer = findViewById<FrameLayout>(R.id.splashAdContainer)
        val available = NetworkUtils.isNetworkAvailable(this)
        // Offline: a loading dialog shows while a Timer polls every 200 ms, starting at once. When
        // the network comes back, the task cancels itself and the timer so the check stops firing,
        // then posts the config load to mHandler after 500 ms.
        if (!available) {
            LoadingUtils.showLoadingDialog(this@SplashActivity, "网络请求中")
            var networkAvailable = available
            networkTimer = Timer()
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    // 更新网络可用标志
                    networkAvailable = NetworkUtils.isNetworkAvailable(this@SplashActivity)
                    if (networkAvailable) {
                        LoadingUtils.closeDialog()
                        this.cancel()
                        networkTimer?.cancel()
                        // 使用 Handler 实现延时操作
                        mHandler.postDelayed({
                            loadConfigAndNavigate()
                        }, 500)
                    }
                }
            }

            networkTimer?.schedule(timerTask, 0, 200)
        } else {
            // Online at start: the same 500 ms delayed config load, with no polling.
            mHandler.postDelayed({
                loadConfigAndNavigate()
            }, 500)
        }
    }

    private fun startMain() {
        lifecycleScope.launch {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            finish()
            // 添加渐显动画
            overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        }
    }

    private fun navigateNext() {
        // Logged-in users go straight to MainActivity; others log in first, and a failed login
        // shows a toast instead of navigating.
        if (!UserManager.isLoggedIn()) {
            mViewModel.login(
                onSuccess = {
                    startMain()
                },
                onFail = {
                    showBusyToastOnUi()
                }
            )
        } else {
            startMain()
        }
    }

    /**
     * Back is ignored so the start flow cannot be left half done.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // 清理所有待处理的消息
        mHandler.removeCallbacksAndMessages(null)
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        loadingDialog?.dismiss()
        agreementDialog?.dismiss()
        networkTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 显示开屏广告
     */
    fun showSplashAd() {
        // The switch is checked again here; both ad outcomes lead on to navigateNext.
        if (AdConfig2.isAdEnabled()) {
            SplashAdLoader.instance().show(
                mDataBinding.splashAdContainer,
                this@SplashActivity,
                object : SplashAdLoader.SplashAdCallback {
                    override fun onSuccess(result: String) {
                        navigateNext()
                    }

                    override fun onError(error: String) {
                        navigateNext()
                    }
                })
        } else {
            navigateNext()
        }
    }
}
