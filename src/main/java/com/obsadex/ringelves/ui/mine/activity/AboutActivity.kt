/*
 * Shows the about screen: a titled toolbar with back navigation, the app version and name, and
 * rows that open the service agreement and privacy policy in WebViewActivity or show an update
 * dialog. The base activity calls initView, which styles the toolbar by flag checks, wires all
 * click listeners through initListener and then fills the version and name texts.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Intent
import android.view.View
import com.obsadex.ringelves.databinding.ActivityAboutBinding
import com.obsadex.ringelves.extension.isFlagC
import com.obsadex.ringelves.extension.isFlagF
import com.obsadex.ringelves.extension.isFlagJ
import com.obsadex.ringelves.ui.web.WebViewActivity
import com.obsadex.ringelves.util.DialogUtils
import com.brick.core.extension.setStatusBarMode
import com.brick.core.extension.toColor
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.AppInfo
import com.cssq.tools.util.clickDelay
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R

class AboutActivity :AdBaseActivity<BaseViewModel<*>,ActivityAboutBinding>(){
    override fun getLayoutId(): Int=R.layout.activity_about

    override fun initDataObserver() {
    }

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "关于我们"
        mDataBinding.toolbar.ivBack.setOnClickListener(this::onBackClick)
        if(isFlagC()){
            mDataBinding.toolbar.ivBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
            mDataBinding.toolbar.tvTitle.setTextColor("#FFFFFF".toColor())
        }
        // Flag F gives the same white toolbar as flag C and also switches the status bar to light
        // icons through ImmersionBar.
        if(isFlagF()){
            mDataBinding.toolbar.ivBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
            mDataBinding.toolbar.tvTitle.setTextColor("#FFFFFF".toColor())
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        }
        initListener()
        // With flag J the text reads like "v 1.2.0" for versionName 1.2.0; otherwise it carries
        // the Chinese current-version label.
        mDataBinding.tvVersion.text =if(isFlagJ())"v ${AppInfo.versionName}" else "当前版本： ${AppInfo.versionName}"

        mDataBinding.tvAppName.text =
            "酷多啦铃声"
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initListener() {


        setStatusBarMode(3)
        mDataBinding.llUserServiceContract.setOnClickListener(this::openServiceAgreement)
        mDataBinding.llPrivateAgreement.setOnClickListener(this::openPrivacyPolicy)
        mDataBinding.tvUpdate.setOnClickListener(this::checkUpdate)
        // ll_update is looked up with findViewById, and the safe call skips it when the layout
        // lacks that id; its click only shows an already-latest toast, with no version check.
        findViewById<View>(R.id.ll_update)?.clickDelay {
            showToast("已是最新版")
        }
    }

    private fun openServiceAgreement(view: View) {
        // Both agreement rows pass the page address to WebViewActivity under the "url" extra key.
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("url", "https://www.docs-host.example/server.html?id=YOUR_APP_ID")
        startActivity(intent)

    }

    private fun openPrivacyPolicy(view: View) {
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("url", "https://www.docs-host.example/policy.html?id=YOUR_APP_ID")
        startActivity(intent)
    }

    private fun checkUpdate(view: View) {
        DialogUtils.showUpdateDialog(requireActivity())

    }

    override fun statusBarView() = mDataBinding.toolbar.vStatusBar

    override fun onResume() {
        super.onResume()

    }
}
