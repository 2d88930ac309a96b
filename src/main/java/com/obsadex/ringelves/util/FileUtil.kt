package com.obsadex.ringelves.util

import android.os.Environment
import com.cssq.base.util.Utils
import java.io.File

object FileUtil {
    /** The public ringtones folder, where downloaded rings are kept. */
    fun ringDirectory(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).apply { mkdirs() }

    /** The app's folder holding the video shown on incoming calls. */
    fun getCallShowDir(): File = File(Utils.getApp().filesDir, "call_show_dir").apply { mkdirs() }

    fun getCallShowFile(): File = File(getCallShowDir(), "call_show")
}
