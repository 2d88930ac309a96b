package com.obsadex.ringelves.util

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads a file into a folder on a background thread and reports back on the main thread. */
object DownLoadManager {
    interface DownloadCallback {
        fun onDownloadSuccess(filePath: String, fileUrl: String)
        fun onDownloadExists(filePath: String, fileUrl: String)
        fun onDownloadFailed(filePath: String, fileUrl: String)
        fun cancel()
    }

    private lateinit var app: Application
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(application: Application) {
        app = application
    }

    /**
     * Saves url as dirPath/fileName. An existing file is reported as such unless overwrite is set;
     * if the activity is gone by the end, the callback is told to cancel.
     */
    fun download(
        activity: Activity,
        url: String,
        fileName: String,
        dirPath: String,
        overwrite: Boolean,
        callback: DownloadCallback
    ) {
        val file = File(dirPath, fileName)
        if (file.exists() && !overwrite) {
            callback.onDownloadExists(file.absolutePath, url)
            return
        }
        executor.execute {
            val ok = runCatching {
                file.parentFile?.mkdirs()
                val temp = File(file.path + ".part")
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) error("HTTP ${response.code}")
                    temp.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                file.delete()
                temp.renameTo(file)
            }.getOrDefault(false)
            mainHandler.post {
                when {
                    activity.isDestroyed -> callback.cancel()
                    ok -> callback.onDownloadSuccess(file.absolutePath, url)
                    else -> callback.onDownloadFailed(file.absolutePath, url)
                }
            }
        }
    }
}
