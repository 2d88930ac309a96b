/*
 * Checks input locally before any request. The send-code button checks only the phone, and the
 * login button checks the phone and then the code, showing a toast for the first that fails. The
 * view model's LiveData reports a sent code with a toast and a login by closing the screen.
 */
package com.obsadex.ringelves.ui.login.activity

import com.obsadex.ringelves.base.BusinessBaseActivity
import com.obsadex.ringelves.databinding.ActivityLoginBinding
import com.obsadex.ringelves.extension.isValidCode
import com.obsadex.ringelves.extension.isValidPhone
import com.obsadex.ringelves.ui.login.viewmodel.LoginViewModel
import com.szfr.kdlls.R

/** Logs in with a phone number and the code texted to it, then returns to where it was opened. */
class LoginActivity : BusinessBaseActivity<LoginViewModel, ActivityLoginBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        mDataBinding.apply {
            ivBack.setOnClickListener { finish() }
            tvSendCode.setOnClickListener {
                // Trims the phone number, so spaces around it do not fail the check.
                val phone = etPhone.text.toString().trim()
                if (phone.isValidPhone()) mViewModel.sendCode(phone) else showToast("请输入正确的手机号")
            }
            tvLogin.setOnClickListener {
                val phone = etPhone.text.toString().trim()
                val code = etCode.text.toString().trim()
                // The phone is checked first, so a bad phone hides any problem with the code.
                when {
                    !phone.isValidPhone() -> showToast("请输入正确的手机号")
                    !code.isValidCode() -> showToast("请输入正确的验证码")
                    else -> mViewModel.login(phone, code)
                }
            }
        }
    }

    override fun initDataObserver() {
        mViewModel.codeSent.observe(this) { showToast("验证码已发送") }
        mViewModel.loggedIn.observe(this) {
            showToast("登录成功")
            // Closing the screen returns to whatever opened it.
            finish()
        }
    }
}
