/*
 * Shows a splash ad in the binding's ad container while a progress bar cycles, and finishes itself
 * when the ad loader reports success or error, or at once when the advert switch is off. The
 * progress loop runs in lifecycleScope, so it ends with the activity. onDestroy also closes any
 * loading dialog and empties the ad container.
 */
package com.obsadex.ringelves.ui.splash

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityFrontSplashBinding
import com.obsadex.ringelves.pangle.AdConfig2
import com.obsadex.ringelves.pangle.SplashAdLoader
import com.cssq.base.util.LoadingUtils
import com.szfr.kdlls.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FrontActivity : BusinessBaseActivity<SplashViewModel, ActivityFrontSplashBinding>() {
    private lateinit var adContainer: FrameLayout


    private fun showProgressLoading() {
        lifecycleScope.launch {
            while (true) {
                var progressBarProgress = mDataBinding.progressLayout.progressBar.progress
                // Steps by 5 once a second and wraps: 95 becomes 100, then the next pass resets
                // 100 to 0 and adds 5, so the bar keeps showing 5 through 100.
                if (progressBarProgress >= 100) progressBarProgress = 0
                progressBarProgress += 5
                mDataBinding.progressLayout.progressBar.progress = progressBarProgress
                withContext(Dispatchers.Main) {
                    delay(1000)
                }
            }
        }
    }

    override fun initVar() {}

    override fun initView() {
        showProgressLoading()
        adContainer = findViewById<FrameLayout>(R.id.splashAdContainer)
        // With ads disabled there is nothing to show, so this screen closes at once.
        if (AdConfig2.isAdEnabled()) {
            // Success and error both finish the activity, so a failed ad never leaves this screen
            // open.
            SplashAdLoader.instance().show(
                mDataBinding.splashAdContainer,
                this,
                object : SplashAdLoader.SplashAdCallback {
                    override fun onSuccess(result: String) {
                        finish()
                    }

                    override fun onError(error: String) {
                        finish()
                    }
                })
        } else {
            finish()
        }
    }

    override fun initDataObserver() {

    }


    /**
     * Back is swallowed: the screen closes by itself when ads are off, else on the ad's callback.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        LoadingUtils.closeDialog()
        // Empties the ad container as the screen goes away, before the base class tears down.
        mDataBinding.splashAdContainer.removeAllViews()
        super.onDestroy()
    }


    override fun getLayoutId(): Int = R.layout.activity_front_splash
}
