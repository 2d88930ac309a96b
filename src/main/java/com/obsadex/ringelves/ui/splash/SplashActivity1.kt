/*
 * Runs the cold-start splash screen: a looping progress bar starts at once, and the activity
 * registers itself as the StartOverManager listener, reacting to its callbacks for ad setup,
 * launch tracking, the agreement dialog and splash start. On splash start it waits for the
 * network, polling every 200 ms on a Timer while offline, then shows the cold-launch splash ad 500
 * ms later. When the ad finishes, it ensures a login through SplashViewModel and opens
 * MainActivity, or shows a server-busy toast if login fails. onDestroy cancels pending posts,
 * dialogs, the timer and the manager.
 */
package com.obsadex.ringelves.ui.splash

import android.app.Dialog
import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.config.ConfigDelegate
import com.obsadex.ringelves.databinding.ActivitySplashBinding
import com.obsadex.ringelves.manager.UserManager
import com.obsadex.ringelves.ui.main.MainActivity
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.EventTracker
import com.obsadex.ringelves.util.NetworkUtils
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.cssq.startover_lib.StartOverManager
import com.cssq.startover_lib.listener.StartOverListener
import com.cssq.tools.Tools
import com.szfr.kdlls.R
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 冷启动开屏页面，用于显示广告和启动页
 */
class SplashActivity1 : BusinessBaseActivity<SplashViewModel, ActivitySplashBinding>() , StartOverListener {

    private var splashAdContainerView: FrameLayout? = null
    private var agreementDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    /**
     * Created only on the offline path; cancelled by the poll task once the network returns, and
     * again in onDestroy.
     */
    private var initTimer: Timer? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
        mDataBinding.progressLayout.tipText.text = "正在加载中..."
        showProgressLoading()
        // Passes this activity as the StartOverListener, so the overrides below are the manager's
        // callbacks.
        StartOverManager.start(application, this)
    }

    override fun initDataObserver() {
    }


    private fun showSplashAd(){
        // The completion lambda leads to the login check and from there to MainActivity.
        startColdLaunchSplash(this, mDataBinding.splashAdContainer) {
            checkLoginAndProceed()
        }
    }

    override fun onInitAd() {
        Tools.setAdInit()
        ProjectConfig.getConfig().setIsInitialized()
    }

    override fun onLaunch() {
        EventTracker.track("launch_splash")
    }

    override fun onShowAgreement() {
        // Channel 003 gets showAgreementDialog and any other channel the Alt variant; both accept
        // callbacks do the same steps.
        if (ConfigDelegate.isChannel003()) {
            DialogUtils.showAgreementDialog(this, true) {
                // Acceptance is saved before agree is called, then privacy init runs on Tools.
                MMKVUtil.save("is_accept_agreement", true)
                agreementDialog?.dismiss()
                StartOverManager.agree(application, this)
                Tools.initPrivacy(application)
            }
        } else {
            DialogUtils.showAgreementDialogAlt(this, true) {
                MMKVUtil.save("is_accept_agreement", true)
                agreementDialog?.dismiss()
                StartOverManager.agree(application, this)
                Tools.initPrivacy(application)
            }
        }
    }

    override fun onStartSplash() {
        waitForNetworkThenStart()
    }

    /**
     * 该activity阻塞Back事件
     */
    override fun onBackPressed() {}


    /**
     * 轮询网络状态，连通后关闭加载框并显示开屏广告
     */
    private class LaunchPollTask(
        private val activity: SplashActivity1
    ) : TimerTask() {

        /**
         * Runs on the Timer thread every 200 ms. The first run that sees the network stops both
         * the task and the timer, so the ad is scheduled only once.
         */
        override fun run() {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                LoadingUtils.closeDialog()
                this.cancel()
                activity.initTimer?.cancel()
                // The same 500 ms delay as the online path in waitForNetworkThenStart.
                activity.mHandler.postDelayed({ activity.showSplashAdOnUiThread() }, 500)
            }
        }
    }

    private fun showSplashAdOnUiThread() {
        runOnUiThread { showSplashAd() }
    }

    private fun showServerBusy() {
        // The login failure callback can arrive after the activity is gone, so no toast is shown
        // then.
        if (isDestroyed ) {
            return
        }
        runOnUiThread { toastServerBusy() }
    }

    private fun toastServerBusy() {
        LoadingUtils.closeDialog()
        ToastUtil.showLong("服务器繁忙，请稍后再试")
    }

    /** 循环推进加载进度条，满后从头开始 */
    private fun showProgressLoading(){
        lifecycleScope.launch {
            while (true) {
                val progress = mDataBinding.progressLayout.progressBar.progress
                // Wraps around: 99 becomes 100, and 100 becomes 1, not 0.
                val newProgress = if (progress < 100) progress + 1 else 1
                mDataBinding.progressLayout.progressBar.progress = newProgress
                // Only the 100 ms wait uses the IO context; the progress updates stay in
                // lifecycleScope, which also ends this endless loop when the activity is
                // destroyed.
                withContext(Dispatchers.IO){
                    delay(100)
                }
            }
        }
    }

    override fun onDestroy() {
        // Drops any pending delayed showSplashAdOnUiThread post, so the ad cannot start after
        // destroy.
        mHandler.removeCallbacksAndMessages(null)
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        agreementDialog?.dismiss()
        loadingDialog?.dismiss()
        initTimer?.cancel()
        StartOverManager.release()
        super.onDestroy()
    }

    private fun startMain() {
        lifecycleScope.launch {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /** 等待网络连通后显示开屏广告 */
    private fun waitForNetworkThenStart() {
        splashAdContainerView = findViewById<FrameLayout>(R.id.splashAdContainer)
        // Offline: shows a loading dialog and hands off to LaunchPollTask. Online: schedules the
        // ad directly.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            LoadingUtils.showLoadingDialog(this, "网络请求中")
            initTimer = Timer()
            initTimer?.schedule(LaunchPollTask(this), 0, 200)
        } else {
            mHandler.postDelayed({ showSplashAdOnUiThread() }, 500)
        }
    }

    private fun checkLoginAndProceed() {
        // A logged-in user skips the network request and goes straight to MainActivity.
        if (!UserManager.isLoggedIn()) {
            mViewModel.login(
                onSuccess = { startMain() },
                onFail = { showServerBusy() }
            )
        } else {
            startMain()
        }
    }
}
