package com.obsadex.ringelves.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.ringelves.databinding.DialogAgreementBinding
import com.obsadex.ringelves.ui.main.AgreementAdapter
import com.obsadex.ringelves.ui.main.AgreementModel
import com.obsadex.ringelves.repository.getRingApi
import com.obsadex.ringelves.repository.handleDefault
import com.obsadex.ringelves.repository.request
import com.obsadex.ringelves.repository.success
import com.cssq.base.util.ToastUtil
import com.szfr.kdlls.R
import kotlinx.coroutines.launch

object DialogUtils {

    /** The user agreement and privacy policy; agreeing runs onAgree, declining closes the screen. */
    fun showAgreementDialog(activity: Activity, showContent: Boolean, onAgree: () -> Unit) {
        showAgreement(activity, "用户协议与隐私政策", showContent, onAgree)
    }

    /** The same agreement under the other channels' title. */
    fun showAgreementDialogAlt(activity: Activity, showContent: Boolean, onAgree: () -> Unit) {
        showAgreement(activity, "温馨提示", showContent, onAgree)
    }

    private fun showAgreement(activity: Activity, title: String, showContent: Boolean, onAgree: () -> Unit) {
        val binding = DialogAgreementBinding.inflate(LayoutInflater.from(activity))
        val dialog = Dialog(activity)
        binding.tvTitle.text = title
        if (showContent) {
            binding.rvContent.layoutManager = LinearLayoutManager(activity)
            binding.rvContent.adapter = AgreementAdapter().apply {
                setList(
                    listOf(
                        AgreementModel(R.drawable.icon_agreement_storage, "存储权限：用于下载和设置铃声、视频"),
                        AgreementModel(R.drawable.icon_agreement_phone, "电话权限：用于显示来电秀")
                    )
                )
            }
        }
        binding.tvAgree.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        binding.tvDisagree.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
    }

    /** A modal spinner, returned so that the caller dismisses it. */
    fun showProgressDialog(context: Context): Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
        show()
    }

    /** Why a permission is needed: type 1 is all-files access, 2 a denied permission. */
    fun showPermissionRationale(activity: Activity, type: Int, onOk: () -> Unit) {
        val message = if (type == 1) {
            "设置铃声需要允许访问所有文件，请在设置中开启"
        } else {
            "设置铃声需要存储权限，请允许后重试"
        }
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage(message)
            .setPositiveButton("去开启") { _, _ -> onOk() }
            .setNegativeButton("取消", null)
            .show()
    }

    /** The app's version; this build is the latest one there is. */
    fun showUpdateDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("检查更新")
            .setMessage("当前版本 ${com.cssq.base.config.AppInfo.versionName}，已是最新版本")
            .setPositiveButton("知道了", null)
            .show()
    }

    /** Asks for a name; a non-blank one goes to onInput. */
    fun showInputDialog(activity: com.cssq.base.base.AdBaseActivity<*, *>, onInput: (String) -> Unit) {
        val input = android.widget.EditText(activity).apply { hint = "请输入名称" }
        AlertDialog.Builder(activity)
            .setTitle("新建歌单")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val text = input.text.toString().trim()
                if (text.isNotEmpty()) onInput(text)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** What the call show needs; confirming starts the permission requests. */
    fun showPermissionDialog(activity: Activity, onConfirm: () -> Unit): Dialog =
        AlertDialog.Builder(activity)
            .setTitle("开启来电秀权限")
            .setMessage("来电秀需要电话、通讯录、悬浮窗、修改系统设置等权限，请按提示逐项开启")
            .setPositiveButton("去开启") { _, _ -> onConfirm() }
            .setNegativeButton("取消", null)
            .show()

    /** A colour ring is ordered from the carrier's colour-ring service, which this build has not. */
    fun setRingById(activity: FragmentActivity, id: String, isVideo: Boolean) {
        AlertDialog.Builder(activity)
            .setTitle(if (isVideo) "设视频彩铃" else "设彩铃")
            .setMessage("彩铃需开通运营商彩铃业务，暂不支持设置")
            .setPositiveButton("知道了", null)
            .show()
    }

    /** Collects the ring for the signed-in user. */
    fun showCollect(activity: FragmentActivity, id: String) {
        activity.lifecycleScope.launch {
            val params = hashMapOf<String, Any>("id" to id, "type" to 1, "isCollect" to 1)
            request { getRingApi().collectRing(params) }.success { ToastUtil.showShort("收藏成功") }.handleDefault()
        }
    }
}
