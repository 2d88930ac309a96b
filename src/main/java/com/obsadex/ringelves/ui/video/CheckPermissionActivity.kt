/*
 * Walks the user through a chain of permission steps: a runtime request for phone, call-log and
 * contacts permissions, then the float-window, write-settings, lock-screen and auto-start settings
 * pages. Each step stores a code in requestCode before it leaves for a settings page. onResume
 * reads that code and, after a one-second loading delay, clicks the view of the next step, so the
 * views' click listeners double as the steps of the chain. Every step that opens a settings page
 * also starts PermissionGuideActivity with a tip naming the switch to turn on, and each resume
 * refreshes the four status icons.
 */
package com.obsadex.ringelves.ui.video

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView

import com.obsadex.ringelves.databinding.ActivityCheckPermissionBinding
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.PermissionChecker
import com.obsadex.ringelves.util.LockScreenHelper
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.ToastUtil
import com.cssq.base.util.Utils
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX
import com.szfr.kdlls.R

class CheckPermissionActivity : AdBaseActivity<BaseViewModel<*>, ActivityCheckPermissionBinding>() {

    /**
     * Step code read by onResume: 1001 to 1004 each select a next step, while 0 and 1000 match no
     * branch, so a resume with them only refreshes the icons.
     */
    private var requestCode = 0
    /**
     * Kept so that onDestroy can dismiss the dialog shown in initView.
     */
    private var permissionDialog: Dialog? = null

    override fun initDataObserver() {
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.toolbar)
            .init()

        findViewById<TextView>(com.cssq.ad.R.id.tv_title).text = "开启权限"

        // The second argument is true from Android 9 (API 28) on. onResume and the write-settings
        // step use the same test to decide whether the lock-screen step runs or is skipped.
        LockScreenHelper.bindLockScreenEntry(
            mDataBinding.flLockscreen,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        )

        initListener()

        // Shown as soon as the view is set up; the lambda handed to it starts the runtime
        // permission request.
        permissionDialog = DialogUtils.showPermissionDialog(this) {
            requestPermissions()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_permission
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that a pending runWithLoading can leave open if the activity
        // goes away within its one-second delay.
        LoadingUtils.closeDialog()
        permissionDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from a settings page shows the new state of each
        // permission.
        updatePermissionIcons()

        // Continue with the next permission step after returning from a settings page
        when (requestCode) {
            // Back from the float-window page: the write-settings step follows whether or not the
            // user turned the switch on, since each click handler tests only its own permission.
            1001 -> {
                runWithLoading {
                    mDataBinding.tvSettings.performClick()
                }
            }
            // Back from write settings: from API 28 the lock-screen step follows; below that it is
            // skipped and auto-start comes next.
            1002 -> {
                runWithLoading {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mDataBinding.flLockscreen.performClick()
                    } else {
                        mDataBinding.tvAutoStart.performClick()
                    }
                }
            }
            // Back from the lock-screen page: auto-start is the last settings step.
            1003 -> {
                runWithLoading {
                    mDataBinding.tvAutoStart.performClick()
                }
            }
            // Back from the auto-start page the chain ends with a toast and the activity closes.
            1004 -> {
                runWithLoading {
                    ToastUtil.showShort("权限配置完成")
                    finish()
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then after 1000 ms on mHandler closes it and runs action; every
     * step of the chain passes through here, so the steps are spaced one second apart.
     */
    private fun runWithLoading(action: () -> Unit) {
        LoadingUtils.showLoadingDialog(this)
        mHandler.postDelayed({
            LoadingUtils.closeDialog()
            action()
        }, 1000)
    }

    /**
     * ivSwitch1 stands for the four runtime permissions plus auto-start together; ivSwitch2 to
     * ivSwitch4 stand for float window, write settings and background popup.
     */
    private fun updatePermissionIcons() {
        if (hasAllPermissions()) {
            mDataBinding.ivSwitch1.setImageResource(R.drawable.icon_permission_success)
        } else {
            mDataBinding.ivSwitch1.setImageResource(R.drawable.icon_permission_fail)
        }

        if (PermissionChecker.isFloatWindowAllowed()) {
            mDataBinding.ivSwitch2.setImageResource(R.drawable.icon_permission_success)
        } else {
            mDataBinding.ivSwitch2.setImageResource(R.drawable.icon_permission_fail)
        }

        if (PermissionChecker.isWriteSettingsAllowed()) {
            mDataBinding.ivSwitch3.setImageResource(R.drawable.icon_permission_success)
        } else {
            mDataBinding.ivSwitch3.setImageResource(R.drawable.icon_permission_fail)
        }

        if (PermissionChecker.isBackgroundPopupAllowed()) {
            mDataBinding.ivSwitch4.setImageResource(R.drawable.icon_permission_success)
        } else {
            mDataBinding.ivSwitch4.setImageResource(R.drawable.icon_permission_fail)
        }
    }

    /**
     * True only if all four runtime permissions are granted and PermissionChecker also reports
     * auto-start allowed.
     */
    private fun hasAllPermissions(): Boolean {
        return PermissionX.isGranted(
            Utils.getApp(),
            Manifest.permission.CALL_PHONE
        ) && PermissionX.isGranted(
            Utils.getApp(),
            Manifest.permission.READ_PHONE_STATE
        ) && PermissionX.isGranted(
            Utils.getApp(),
            Manifest.permission.READ_CALL_LOG
        ) && PermissionX.isGranted(
            Utils.getApp(),
            Manifest.permission.READ_CONTACTS
        ) && PermissionChecker.isAutoStartAllowed()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Requests again only while some of those permissions are missing; if all are held, the
        // tap does nothing.
        mDataBinding.tvRequest.setOnClickListener {
            if (!hasAllPermissions()) {
                requestPermissions()
            }
        }
        // Each settings step sets requestCode before it opens its page, so on return onResume
        // knows which step to run next.
        mDataBinding.tvFloatWindow.setOnClickListener {
            if (!PermissionChecker.isFloatWindowAllowed()) {
                requestCode = 1001
                PermissionChecker.openFloatWindowSettings(this)
                showGuideTip("找到【悬浮窗】并打开权限")
            }
        }
        mDataBinding.tvSettings.setOnClickListener {
            if (!PermissionChecker.isWriteSettingsAllowed()) {
                requestCode = 1002
                PermissionChecker.openWriteSettingsPage(this)
                showGuideTip("找到【允许修改系统设置】并打开权限")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Already allowed: the steps go on as they do on returning from that page.
                mDataBinding.flLockscreen.performClick()
            } else {
                // Below API 28 the lock-screen step is skipped here too.
                mDataBinding.tvAutoStart.performClick()
            }
        }
        // Stands outside the chain: no step clicks it, and it leaves requestCode unchanged.
        mDataBinding.tvBackgroundPopup.setOnClickListener {
            if (!PermissionChecker.isBackgroundPopupAllowed()) {
                PermissionChecker.openPermissionSettings(this)
                showGuideTip("找到【后台弹出界面】并打开权限")
            }
        }
        // Opens the page without a prior check, so this step and auto-start always send the user
        // to the settings page.
        mDataBinding.flLockscreen.setOnClickListener {
            requestCode = 1003
            PermissionChecker.openPermissionSettings(this)
            showGuideTip("找到【锁屏显示】并打开权限")
        }
        mDataBinding.tvAutoStart.setOnClickListener {
            requestCode = 1004
            PermissionChecker.openPermissionSettings(this)
            showGuideTip("找到【自启动】并打开权限")
        }
    }

    /**
     * Requests the runtime permissions. Whatever the user grants or denies, the callback moves on
     * after the loading delay to the float-window step, or straight to write settings if a float
     * window is already allowed.
     */
    private fun requestPermissions() {
        val permissions = arrayListOf(
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // ANSWER_PHONE_CALLS exists only from Android 8.0 (API 26), so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions.add(Manifest.permission.ANSWER_PHONE_CALLS)
        }

        // 1000 matches no onResume branch, so any resume while the request is open does nothing,
        // and the chain goes on from the callback instead.
        requestCode = 1000
        PermissionX.init(this)
            .permissions(permissions)
            .request { allGranted, grantedList, deniedList ->
                runWithLoading {
                    if (PermissionChecker.isFloatWindowAllowed()) {
                        mDataBinding.tvSettings.performClick()
                    } else {
                        // Set here as well as in the float-window click handler, which sets the
                        // same value once it finds the permission missing.
                        requestCode = 1001
                        mDataBinding.tvFloatWindow.performClick()
                    }
                }
            }
    }

    /**
     * Starts PermissionGuideActivity 200 ms after the call, which comes after the settings page
     * was launched, and passes the text under the extra key tip that PermissionGuideActivity
     * reads.
     */
    private fun showGuideTip(tip: String) {
        mHandler.postDelayed({
            val intent = Intent(this, PermissionGuideActivity::class.java)
            intent.putExtra("tip", tip)
            startActivity(intent)
        }, 200)
    }

    companion object
}
