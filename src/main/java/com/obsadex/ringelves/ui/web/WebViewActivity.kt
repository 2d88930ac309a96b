/*
 * Hosts a WebView with JavaScript on for the page named in the "url" extra. The page's title fills
 * the toolbar, and back walks the web history before closing the screen. JsBridge is exposed to
 * the page's script so the page can close the activity.
 */
package com.obsadex.ringelves.ui.web

import android.annotation.SuppressLint
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.obsadex.ringelves.databinding.ActivityWebViewBinding
import com.szfr.kdlls.R

/** Shows the page at the "url" extra; the page may close the screen through JsBridge.closeWindow(). */
class WebViewActivity : AdBaseActivity<BaseViewModel<*>, ActivityWebViewBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        mDataBinding.toolbar.ivBack.setOnClickListener { onBackPressed() }
        mDataBinding.webView.apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps navigation inside this WebView instead of handing links
            // to a browser.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                // Each page title the WebView reports replaces the toolbar text.
                override fun onReceivedTitle(view: WebView, title: String?) {
                    mDataBinding.toolbar.tvTitle.text = title
                }
            }
            // Visible to scripts as window.JsBridge; only methods marked @JavascriptInterface can
            // be called.
            addJavascriptInterface(JsBridge(), "JsBridge")
            // A missing extra loads an empty URL.
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun initDataObserver() {
    }

    override fun onBackPressed() {
        // Steps back through the web history first, and closes the screen only when there is none.
        if (mDataBinding.webView.canGoBack()) mDataBinding.webView.goBack() else super.onBackPressed()
    }

    /** What the page's script may call. */
    inner class JsBridge {
        /**
         * WebView calls this on a background thread, so finish is posted to the UI thread.
         */
        @JavascriptInterface
        fun closeWindow() = runOnUiThread { finish() }
    }
}
