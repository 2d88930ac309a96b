/*
 * Verifies the currently bound phone by SMS code before a new one can be bound. The Mobile extra
 * prefills the number field. The send button requests a code, and a 60-second countdown starts
 * when sendCodeResult fires. A true checkResult opens BindMobileActivity and closes this screen.
 */
package com.obsadex.ringelves.ui.mine.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.databinding.ActivityCheckMobileBinding
import com.obsadex.ringelves.extension.isValidCode
import com.obsadex.ringelves.extension.isValidPhone
import com.obsadex.ringelves.ui.mine.viewmodel.CheckMobileViewModel
import com.brick.core.extension.setEditable
import com.brick.core.extension.startCountdown
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.ToastUtil
import com.szfr.kdlls.R

/**
 * 验证当前绑定手机号
 *
 */
class CheckMobileActivity : AdBaseActivity<CheckMobileViewModel, ActivityCheckMobileBinding>(){

    private var mobile: String = ""

    override fun initDataObserver() {
        mViewModel.checkResult().observe(this) {
            if (it) {
                // No Type extra is added, so BindMobileActivity reads 0 and shows the new-number
                // hint; a false result leaves this screen open.
                startActivity(Intent(requireContext(), BindMobileActivity::class.java))
                finish()
            }
        }
        mViewModel.sendCodeResult().observe(this) {
            // Unlike the bind screen, no sent flag is kept, so the next button only needs a valid
            // phone and code.
            mDataBinding.tvSendCode.isClickable = false
            ToastUtil.showShort("验证码发送成功")
            // 开始倒计时
            60L.startCountdown(
                onTick = { second ->
                    mDataBinding.tvSendCode.text = "${second}s"
                },
                onFinish = {
                    mDataBinding.tvSendCode.text = "发送验证码"
                    mDataBinding.tvSendCode.isClickable = true
                }, lifecycleOwner = lifecycleScope
            )
        }
    }

    override fun initVar() {
        super.initVar()
        mobile = intent.getStringExtra("Mobile") ?: ""
    }
    override fun initView() {
        mDataBinding.toolbar.tvTitle.text = "验证当前账号"
        mDataBinding.toolbar.ivBack.setOnClickListener(::onBackClick)

        mDataBinding.apply {
            etPhone.setText(mobile)
            // A passed-in number is locked, and the user can type one only when none was given.
            etPhone.setEditable(mobile.isEmpty())
            // 发送验证码
            tvSendCode.setOnClickListener {
                val phone = etPhone.text?.toString() ?: ""
                // Invalid numbers are ignored here, with no message from this code.
                if (phone.isValidPhone()) {
                    mViewModel.sendCode(phone)
                }
            }
            tvNext.setOnClickListener {
                val phone = etPhone.text?.toString() ?: ""
                val code = etCode.text?.toString() ?: ""
                if(phone.isValidPhone() && code.isValidCode()){
                    mViewModel.checkCode(phone,code)
                }
            }
        }
    }

    override fun statusBarView() = mDataBinding.toolbar.vStatusBar
    private fun onBackClick(view: View){
        onBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_check_mobile
}
