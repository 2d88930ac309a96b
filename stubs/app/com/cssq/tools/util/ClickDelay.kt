// Stand-in for the maker's tools library (com.cssq.tools): a click listener that ignores taps
// coming within half a second of the last one it took.
package com.cssq.tools.util

import android.os.SystemClock
import android.view.View

fun View.clickDelay(block: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            block()
        }
    }
}
