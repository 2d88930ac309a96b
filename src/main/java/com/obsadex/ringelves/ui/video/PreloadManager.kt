package com.obsadex.ringelves.ui.video

import android.content.Context
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the videos of the pages around the current one into a cache folder, so that a page
 * plays from the local file once it is there. Preloading stops while the pager scrolls and goes on,
 * ahead in the scroll direction, once it settles.
 */
class PreloadManager private constructor(context: Context) {
    private val cacheDir = File(context.cacheDir, "video-cache")
    private val client = OkHttpClient()
    private val executor = Executors.newFixedThreadPool(2)
    private val positions = ConcurrentHashMap<String, Int>()
    private val running = ConcurrentHashMap<String, Future<*>>()
    @Volatile
    private var paused = false

    companion object {
        @Volatile
        private var instance: PreloadManager? = null

        fun getInstance(context: Context): PreloadManager =
            instance ?: synchronized(this) {
                instance ?: PreloadManager(context.applicationContext).also { instance = it }
            }
    }

    /** Remembers the video of a bound page and fetches it unless the pager is scrolling. */
    fun preload(url: String, position: Int) {
        if (url.isEmpty()) return
        positions[url] = position
        if (!paused) start(url)
    }

    fun removePreload(url: String) {
        positions.remove(url)
        running.remove(url)?.cancel(true)
    }

    /** The pager started scrolling: fetches nothing new and stops those behind the current page. */
    fun pausePreload(position: Int, isReverseScroll: Boolean) {
        paused = true
        positions.forEach { (url, pos) ->
            if (if (isReverseScroll) pos > position else pos < position) running.remove(url)?.cancel(true)
        }
    }

    /** The pager settled: fetches the remembered videos ahead of the current page. */
    fun resumePreload(position: Int, isReverseScroll: Boolean) {
        paused = false
        positions.forEach { (url, pos) ->
            if (if (isReverseScroll) pos < position else pos > position) start(url)
        }
    }

    fun isCached(url: String): Boolean = cacheFile(url).exists()

    fun getCachedPath(url: String): String = cacheFile(url).absolutePath

    /** The cached file when the whole video is there, else the URL itself. */
    fun getPlayUrl(url: String?): String = when {
        url.isNullOrEmpty() -> ""
        isCached(url) -> getCachedPath(url)
        else -> url
    }

    private fun cacheFile(url: String) = File(cacheDir, UUID.nameUUIDFromBytes(url.toByteArray()).toString())

    private fun start(url: String) {
        if (isCached(url) || running[url]?.isDone == false) return
        running[url] = executor.submit {
            runCatching {
                val file = cacheFile(url)
                val part = File(file.path + ".part")
                cacheDir.mkdirs()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return@runCatching
                    part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                if (!Thread.currentThread().isInterrupted) part.renameTo(file)
            }
        }
    }
}
