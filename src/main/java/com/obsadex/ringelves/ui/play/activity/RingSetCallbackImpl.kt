/*
 * Called from a set-ring dialog with a RingtoneManager type. onSetRing checks the write-settings
 * permission, shows a loading dialog and downloads the ring through DownLoadManager into
 * FileUtil.ringDirectory(). Both a fresh download and an existing file go to apply, which inserts
 * a media store row for the file, flags it as ringtone, notification or alarm, and sets it as the
 * system default for that type. The loading dialog is closed on the success, exists, failure and
 * cancel paths.
 */
package com.obsadex.ringelves.ui.play.activity

import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import com.cssq.base.util.LoadingUtils
import com.obsadex.ringelves.ui.play.dialog.RingSetCallback
import com.obsadex.ringelves.util.DownLoadManager
import com.obsadex.ringelves.util.FileUtil
import java.io.File
import snow.player.audio.MusicItem

/**
 * Downloads the ring into the ringtones folder and makes it the system's default sound of the
 * chosen type. Changing that default needs the "modify system settings" permission.
 */
class RingSetCallbackImpl(private val musicItem: MusicItem, private val activity: PlayMusicActivity) : RingSetCallback {

    override fun onSetRing(type: Int) {
        // Without the permission, the system settings page for this package is opened and nothing
        // else happens. The user has to choose the ring type again after granting it.
        if (!Settings.System.canWrite(activity)) {
            activity.showToast("请允许修改系统设置后重试")
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}"))
            )
            return
        }
        LoadingUtils.showLoadingDialog(activity, "设置中")
        // Built from the title and the music id, so the same ring gets the same file name each
        // time.
        val fileName = "${musicItem.title}_${musicItem.musicId}.mp3"
        DownLoadManager.download(activity, musicItem.uri, fileName, FileUtil.ringDirectory().path, false,
            object : DownLoadManager.DownloadCallback {
                override fun onDownloadSuccess(filePath: String, fileUrl: String) = apply(filePath, type)

                override fun onDownloadExists(filePath: String, fileUrl: String) = apply(filePath, type)

                override fun onDownloadFailed(filePath: String, fileUrl: String) {
                    LoadingUtils.closeDialog()
                    activity.showToast("下载失败，请稍后重试")
                }

                override fun cancel() = LoadingUtils.closeDialog()
            })
    }

    private fun apply(path: String, type: Int) {
        LoadingUtils.closeDialog()
        // Any type other than notification or alarm, including TYPE_RINGTONE, uses the ringtone
        // column. Example: TYPE_ALARM selects IS_ALARM.
        val (column, name) = when (type) {
            RingtoneManager.TYPE_NOTIFICATION -> MediaStore.Audio.AudioColumns.IS_NOTIFICATION to "通知铃声"
            RingtoneManager.TYPE_ALARM -> MediaStore.Audio.AudioColumns.IS_ALARM to "闹钟铃声"
            else -> MediaStore.Audio.AudioColumns.IS_RINGTONE to "来电铃声"
        }
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.TITLE, musicItem.title)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
            put(column, true)
            // From Android 10 the media store keeps its own copy, written below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES)
            } else {
                put(MediaStore.MediaColumns.DATA, path)
            }
        }
        val resolver = activity.contentResolver
        // Each call inserts a new row. A null uri means the insert failed, and the default is left
        // unchanged.
        val uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            activity.showToast("设置失败")
            return
        }
        // From Android 10 the row carries only a relative path, so the downloaded bytes are copied
        // into the media store's own file. Below that, the DATA column points at the downloaded
        // file, so no copy is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
        // This needs the write-settings permission that onSetRing checks first.
        RingtoneManager.setActualDefaultRingtoneUri(activity, type, uri)
        activity.showToast("${name}设置成功")
    }
}
