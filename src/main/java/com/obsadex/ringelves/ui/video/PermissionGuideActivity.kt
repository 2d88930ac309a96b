/*
 * Shows the tip passed in by CheckPermissionActivity with part of it tinted in the base library's
 * colorPrimary, and closes on a tap of tvClose. initView reads tip, so initVar must run first.
 */
package com.obsadex.ringelves.ui.video

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.obsadex.ringelves.databinding.ActivityPermissionGuideNewBinding
import com.cssq.base.R
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel

class PermissionGuideActivity : AdBaseActivity<BaseViewModel<*>, ActivityPermissionGuideNewBinding>() {

    private lateinit var tip: String

    override fun getLayoutId(): Int {
        return com.szfr.kdlls.R.layout.activity_permission_guide_new
    }

    override fun initDataObserver() {
    }

    override fun initVar() {
        tip = intent.getStringExtra("tip") ?: ""
    }

    override fun initView() {
        val spannable = SpannableString(tip)
        // For 找到【悬浮窗】并打开权限 (12 characters) end is 7, so indexes 2 to 6, the bracketed name, take
        // the color. Every tip sent by CheckPermissionActivity has two characters before the
        // brackets and five after them.
        val end = spannable.length - 5
        val color = resources.getColor(R.color.colorPrimary)
        spannable.setSpan(
            ForegroundColorSpan(color),
            2,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mDataBinding.tvTip.text = spannable

        mDataBinding.tvClose.setOnClickListener {
            finish()
        }
    }
}
