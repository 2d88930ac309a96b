/*
 * Makes a downloaded ring a system default sound in three stages. An ad is shown first, then the
 * permissions are checked, then the file is downloaded into FileUtil's ring folder, recorded in
 * the downloads table and handed to RingtoneManager. A loading dialog covers the download. Each
 * DownLoadManager outcome closes it, either directly or through setRing. A file reported as
 * already existing takes the same path as a fresh download: it is recorded again and set.
 */
package com.obsadex.ringelves.util

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.lifecycleScope
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.table.RingDownloadEntity
import com.obsadex.ringelves.pangle.AdLoader
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.ToastUtil
import java.io.File
import kotlinx.coroutines.launch

object RingDownloadHelper {
    /**
     * After the ad, downloads a ring into the ringtones folder and makes it the phone's default of
     * [type], a RingtoneManager type (1 = call ringtone). Without storage or write-settings
     * permission it asks for it and stops; the user sets the ring again.
     */
    fun downloadRing(type: Int, title: String, id: String, url: String, activity: AdBaseActivity<*, *>) {
        // Both listener callbacks end in onError, so this flag keeps download from starting twice
        // when the ad reports more than once.
        var done = false
        AdLoader.getInstance().showAd(activity, object : AdLoader.AdLoadListener {
            override fun onSuccess() = onError("")

            override fun onError(error: String) {
                if (done) return
                done = true
                download(type, title, id, url, activity)
            }
        })
    }

    private fun download(type: Int, title: String, id: String, url: String, activity: AdBaseActivity<*, *>) {
        if (!PermissionChecker.hasStoragePermission()) {
            PermissionChecker.requestPermissions(activity) { _, _, _ -> }
            return
        }
        // Checked before any download because setRing's setActualDefaultRingtoneUri needs the
        // write-settings grant. Without it, the settings page opens and nothing is fetched.
        if (!PermissionChecker.isWriteSettingsAllowed()) {
            PermissionChecker.openWriteSettingsPage(activity)
            return
        }
        LoadingUtils.showLoadingDialog(activity, "设置中")
        // Joins the title, the id and the URL's extension. For example, title Rain, id 7 and a URL
        // ending in .mp3 give Rain_7.mp3. The same ring therefore always gets the same file name
        // in the ring folder.
        val fileName = "${title}_$id.${MimeTypeMap.getFileExtensionFromUrl(url)}"
        DownLoadManager.download(activity, url, fileName, FileUtil.ringDirectory().absolutePath, false,
            object : DownLoadManager.DownloadCallback {
                override fun onDownloadSuccess(filePath: String, fileUrl: String) {
                    record(activity, title, id, url)
                    setRing(activity, type, filePath)
                }

                override fun onDownloadExists(filePath: String, fileUrl: String) {
                    record(activity, title, id, url)
                    setRing(activity, type, filePath)
                }

                override fun onDownloadFailed(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    ToastUtil.showShort("下载失败，请重试")
                }

                override fun cancel() {
                    LoadingUtils.closeDialog()
                }
            })
    }

    /** Lists the downloaded ring in the downloads. */
    private fun record(activity: AdBaseActivity<*, *>, title: String, id: String, url: String) {
        // The insert runs on the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed before it finishes.
        activity.lifecycleScope.launch { RingDownloadRepository.insert(RingDownloadEntity(musicId = id, uri = url, title = title)) }
    }

    private fun setRing(context: Context, type: Int, path: String) {
        LoadingUtils.closeDialog()
        // type picks which default is replaced, for example TYPE_RINGTONE (1) for calls. The URI
        // points straight at the downloaded file.
        RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(File(path)))
        ToastUtil.showShort("设置成功")
    }
}
