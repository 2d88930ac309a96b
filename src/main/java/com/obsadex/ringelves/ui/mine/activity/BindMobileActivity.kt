/*
 * Binds a phone number to the account in two steps: the user requests an SMS code, then submits
 * the number and code. Taps are checked locally before BindMobileViewModel is called. Its
 * sendCodeResult observer sets codeSent and runs a 60-second resend countdown, and its bindResult
 * observer shows a toast and closes the screen. The Type extra read in initVar only changes the
 * input hint.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.databinding.ActivityBindMobileBinding
import com.obsadex.ringelves.extension.isFlagC
import com.obsadex.ringelves.extension.isFlagF
import com.obsadex.ringelves.extension.isValidCode
import com.obsadex.ringelves.ui.mine.viewmodel.BindMobileViewModel
import com.brick.core.extension.startCountdown
import com.brick.core.extension.toColor
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.szfr.kdlls.R
import java.util.regex.Pattern

/**
 * 绑定手机
 *
 */
class BindMobileActivity : AdBaseActivity<BindMobileViewModel,ActivityBindMobileBinding>(){

    companion object

    /**
     * Comes from the Type extra; 0, the default when the extra is absent, means entering a new
     * number.
     */
    private var type = 0
    /**
     * Set once a code send succeeds and never cleared, so later bind taps on this screen skip the
     * code-requested check.
     */
    private var codeSent = false

    /**
     * 验证手机号是否有效。
     *
     * @param mobile 要验证的手机号
     * @return 如果手机号有效，返回true；否则返回false
     */
    private fun isValidMobile(mobile: String): Boolean {
        // Accepts only 11 digits starting 13 to 19: "13812345678" passes, "12812345678" fails on
        // the prefix, and "1381234567" fails the length check before any regex runs.
        if (mobile.isNotEmpty() && mobile.length == 11) {
            val regExp =
                "^(13|14|15|16|17|18|19)\\d{9}$"
            val p = Pattern.compile(regExp)
            val m = p.matcher(mobile)
            return m.matches()
        }
        return false
    }
    override fun initDataObserver() {
        // 绑定成功观察
        mViewModel.bindResult().observe(this) {
            ToastUtil.showShort("绑定成功")
            finish()
        }
        
        // 验证码发送成功观察
        mViewModel.sendCodeResult().observe(this) {
            // The button stays unclickable until the countdown's onFinish restores it, which
            // blocks repeated sends; the countdown is tied to lifecycleScope.
            mDataBinding.tvSendCode.isClickable = false
            codeSent = true
            ToastUtil.showShort("验证码发送成功")
            // 开始倒计时
            60L.startCountdown(
                onTick = { second ->
                    mDataBinding.tvSendCode.text = "${second}s"
                },
                onFinish = {
                    mDataBinding.tvSendCode.text = "获取验证码"
                    mDataBinding.tvSendCode.isClickable = true
                }, lifecycleOwner = lifecycleScope
            )
        }

    }


    override fun initVar() {
        super.initVar()
        type = intent.getIntExtra("Type",0)
    }

    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "绑定手机"
        mDataBinding.toolbar.ivBack.setOnClickListener(::onBackClick)

        // Flags C and F both switch the back icon and title to white; only F also sets light
        // status-bar icons.
        if(isFlagC() || isFlagF()){
            mDataBinding.toolbar.ivBack.setImageResource(com.cssq.base.R.drawable.icon_back_white)
            mDataBinding.toolbar.tvTitle.setTextColor("#FFFFFF".toColor())
        }
        if(isFlagF()){
            ImmersionBar.with(this).statusBarDarkFont(false).init()
        }
        mDataBinding.apply {
            //验证变更不一样
            if (type == 0){
                etPhone.hint = "请输入新手机号码"
            }else{
                etPhone.hint = "请输入手机号码"
            }

            // 发送验证码
            tvSendCode.setOnClickListener {
                // Null EditText text becomes an empty string, which isValidMobile rejects.
                val phone = etPhone.text?.toString() ?: ""
                if (isValidMobile(phone)) {
                    mViewModel.sendCode(phone)
                } else {
                    ToastUtil.showShort("请输入正确的手机号")
                }
            }

            // 确认绑定
            tvBind.setOnClickListener {
                val phone = etPhone.text?.toString() ?: ""
                val code = etCode.text?.toString() ?: ""

                if (isValidMobile(phone)) {
                    if (codeSent) {
                        // When isValidCode fails, nothing is sent and this code shows no message.
                        if(code.isValidCode()){
                            mViewModel.bindMobile(phone, code)
                        }
                    } else {
                        ToastUtil.showShort("请先获取短信验证码")
                    }
                } else {
                    ToastUtil.showShort("请输入正确的手机号")
                }
            }
        }
    }

    override fun statusBarView() = mDataBinding.toolbar.vStatusBar
    private fun onBackClick(view: View){
        onBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_bind_mobile
}
