// Stand-in for the maker's tools library (com.cssq.tools): a click listener that ignores repeat
// taps within half a second.
package com.cssq.tools.util

import android.os.SystemClock
import android.view.View

private const val CLICK_DELAY_MS = 500L

fun View.clickDelay(block: () -> Unit) {
    var last = -CLICK_DELAY_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= CLICK_DELAY_MS) {
            last = now
            block()
        }
    }
}
