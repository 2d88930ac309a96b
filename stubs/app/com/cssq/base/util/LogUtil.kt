// Stand-in for the maker's base library (com.cssq.base): writes to the Android log.
package com.cssq.base.util

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun d(msg: String) = Log.d(TAG, msg)

    fun d(tag: String, msg: String) = Log.d(tag, msg)

    fun e(msg: String) = Log.e(TAG, msg)

    fun e(tag: String, msg: String?) = Log.e(tag, msg ?: "")
}
