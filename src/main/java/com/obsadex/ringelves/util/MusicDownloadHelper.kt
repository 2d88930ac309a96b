/*
 * Saves a MusicItem's audio into the public ringtones folder through DownLoadManager, then records
 * it in RingDownloadRepository. The flow is a permission check, a loading dialog, and the
 * download, with each callback closing the dialog. Both a fresh download and an already existing
 * file go through saved, which stores the entry and shows a toast. A failure only shows a toast,
 * and a cancel only closes the dialog.
 */
package com.obsadex.ringelves.util

import android.webkit.MimeTypeMap
import androidx.lifecycle.lifecycleScope
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.ToastUtil
import com.obsadex.ringelves.db.manager.RingDownloadRepository
import com.obsadex.ringelves.db.table.RingDownloadEntity
import kotlinx.coroutines.launch
import snow.player.audio.MusicItem

object MusicDownloadHelper {
    /**
     * Saves the ring into the ringtones folder (as RingDownloadHelper names it) and lists it in
     * the downloads. Without storage permission it asks for it first.
     */
    fun download(activity: AdBaseActivity<*, *>, item: MusicItem) {
        if (!PermissionChecker.hasStoragePermission()) {
            // After permission is granted, download runs again from the top and rechecks
            // permission.
            PermissionChecker.requestPermissions(activity) { granted, _, _ -> if (granted) download(activity, item) }
            return
        }
        LoadingUtils.showLoadingDialog(activity, "下载中")
        // Name is title, underscore, musicId, dot, and the extension taken from the URI. For
        // example, title "Rain", id "42" and a URI ending ".mp3" give "Rain_42.mp3".
        val fileName = "${item.title}_${item.musicId}.${MimeTypeMap.getFileExtensionFromUrl(item.uri)}"
        // overwrite is false, so an existing file goes to onDownloadExists instead of being
        // fetched again.
        DownLoadManager.download(activity, item.uri, fileName, FileUtil.ringDirectory().absolutePath, false,
            object : DownLoadManager.DownloadCallback {
                override fun onDownloadSuccess(filePath: String, fileUrl: String) = saved(activity, item, "下载成功")

                // An existing file is still inserted into the downloads list.
                override fun onDownloadExists(filePath: String, fileUrl: String) = saved(activity, item, "已下载")

                override fun onDownloadFailed(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    ToastUtil.showShort("下载失败，请重试")
                }

                // Reached when the activity was destroyed by the time the download ended; nothing
                // is recorded.
                override fun cancel() {
                    LoadingUtils.closeDialog()
                }
            })
    }

    private fun saved(activity: AdBaseActivity<*, *>, item: MusicItem, message: String) {
        LoadingUtils.closeDialog()
        // Runs in the activity's lifecycleScope, so the insert and toast are cancelled if the
        // activity is destroyed first.
        activity.lifecycleScope.launch {
            RingDownloadRepository.insert(
                RingDownloadEntity(
                    musicId = item.musicId, uri = item.uri, iconUri = item.iconUri, title = item.title,
                    artist = item.artist, album = item.album, duration = item.duration, playCount = item.playCount
                )
            )
            ToastUtil.showShort(message)
        }
    }
}
