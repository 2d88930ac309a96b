/*
 * Sets a downloaded ring as the sound played when charging starts, and registers the receiver that
 * plays it. setChargeRing may show an ad first, then calls downloadRing whichever way the ad ends.
 * downloadRing checks storage permission; if it is missing, it starts the permission flow and
 * returns without downloading. A new or already-existing download stores the file path and display
 * name that ChargeSoundReceiver reads later, plus a JSON record under "charge". The progress
 * dialog field is shared between requestStoragePermission and onPermissionResult.
 */
package com.obsadex.ringelves.receiver

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.obsadex.ringelves.extension.useDialog
import com.obsadex.ringelves.extension.useSimpleName
import com.obsadex.ringelves.pangle.AdLoader
import com.obsadex.ringelves.repository.bean.FreeRingsBean
import com.obsadex.ringelves.util.DialogUtils
import com.obsadex.ringelves.util.DownLoadManager
import com.obsadex.ringelves.util.FileUtil
import com.obsadex.ringelves.util.PermissionChecker
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.GsonUtils
import java.io.File

object ChargeRingManager {

    /**
     * Progress dialog shown while the permission request runs; it is only assigned and dismissed
     * when useDialog() is true, so both methods agree on whether it exists.
     */
    private var loadingDialog: Dialog? = null

    private fun requestStoragePermission(activity: AdBaseActivity<*, *>) {
        if (useDialog()) {
            loadingDialog = DialogUtils.showProgressDialog(activity)
        }
        PermissionChecker.requestPermissions(activity) { granted, grantedList, deniedList ->
            onPermissionResult(activity, granted, grantedList, deniedList)
        }
    }

    private fun onPermissionResult(activity: AdBaseActivity<*, *>, granted: Boolean, grantedList: List<*>, deniedList: List<*>) {
        if (useDialog()) {
            loadingDialog?.dismiss()
        }
        if (granted) {
            if (!PermissionChecker.hasAllFilesAccess()) {
                // Storage is granted but all-files access is still missing, so a type 1 rationale
                // leads to that request; the pending download is not restarted here, so
                // setChargeRing has to be called again afterwards.
                DialogUtils.showPermissionRationale(activity, 1) {
                    PermissionChecker.requestAllFilesAccess(activity)
                }
            }
        } else {
            val permissionType = deniedList[0] as String
            DialogUtils.showPermissionRationale(activity, 2) {
                // When the system would not show a rationale after a denial, asking again shows
                // nothing, so the user is sent to the settings screen; otherwise the request
                // repeats through requestStoragePermission, which calls back into this method.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionType)) {
                    PermissionChecker.openPermissionSettings(activity)
                } else {
                    requestStoragePermission(activity)
                }
            }
        }
    }

    private fun saveChargeSource(path: String) {
        MMKVUtil.save("CHARGE_SOURCE_PATH", path)
        // The display name wraps the file's last path segment, e.g. a path ending in Bell_42.aac
        // gives "默认铃声 (Bell_42.aac)".
        MMKVUtil.save("CHARGE_SOURCE_NAME", "默认铃声 (${File(path).name})")
        ToastUtil.showShort("设置成功")
    }

    private fun downloadRing(ringUrl: String, id: String, title: String, activity: AdBaseActivity<*, *>) {
        if (!PermissionChecker.hasStoragePermission()) {
            requestStoragePermission(activity)
            return
        }
        LoadingUtils.showLoadingDialog(activity, "设置中")
        val ringDir = FileUtil.ringDirectory()
        LogUtil.d("zfj","ringUrl:$ringUrl")
        // With useSimpleName() the title alone becomes the file name, with no extension added;
        // otherwise title "Bell" and id "42" give "Bell_42.aac".
        val fileName = if (useSimpleName()) title else "${title}_${id}.aac"
        DownLoadManager.download(activity, ringUrl, fileName, ringDir.absolutePath, false,
            object : DownLoadManager.DownloadCallback {
                override fun onDownloadSuccess(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    LogUtil.d("zfj", "充电音下载完成:${ringUrl}")
                    saveChargeSource(filePath)
                    val freeRingsBean = FreeRingsBean(filePath, title)
                    val jsonString = GsonUtils.toJson(freeRingsBean)
                    MMKVUtil.save("charge", jsonString)
                }

                // A file already on disk is handled like a fresh download: the same path, name and
                // JSON record are saved.
                override fun onDownloadExists(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    LogUtil.d("zfj", "充电音已下载:${ringUrl}")
                    saveChargeSource(filePath)
                    val freeRingsBean = FreeRingsBean(filePath, title)
                    val jsonString = GsonUtils.toJson(freeRingsBean)
                    MMKVUtil.save("charge", jsonString)
                }

                override fun onDownloadFailed(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show()
                }

                override fun cancel() {
                    LoadingUtils.closeDialog()
                }
            })
    }

    fun setChargeRing(ringUrl: String, title: String, id: String, activity: AdBaseActivity<*, *>, hasAd: Boolean = true) {
        if (hasAd) {
            // 广告回调只触发一次下载
            var called = false
            // Both an ad error and a completed ad start the download, so a failed ad does not stop
            // the ring from being set.
            AdLoader.getInstance().showAd(activity, object : AdLoader.AdLoadListener {
                override fun onError(error: String) {
                    if (called) return
                    called = true
                    downloadRing(ringUrl, id, title, activity)
                }

                override fun onSuccess() {
                    if (called) return
                    called = true
                    downloadRing(ringUrl, id, title, activity)
                }
            })
        } else {
            downloadRing(ringUrl, id, title, activity)
        }
    }

    fun registerReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction(BatteryManager.ACTION_CHARGING)
        filter.addAction(BatteryManager.ACTION_DISCHARGING)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        // Each call registers a new ChargeSoundReceiver instance with this filter; no reference to
        // it is kept here.
        context.registerReceiver(ChargeSoundReceiver(), filter)
    }
}
