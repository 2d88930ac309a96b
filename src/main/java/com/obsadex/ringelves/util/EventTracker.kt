package com.obsadex.ringelves.util

import com.cssq.base.util.LogUtil

/** Records a usage event in the log. */
object EventTracker {
    fun track(event: String) {
        LogUtil.d("EventTracker", event)
    }
}
