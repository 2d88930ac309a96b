package com.obsadex.ringelves.util

import android.os.Environment
import java.io.File

object FileUtil {
    /** The public ringtones folder, where downloaded rings are kept. */
    fun ringDirectory(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).apply { mkdirs() }
}
