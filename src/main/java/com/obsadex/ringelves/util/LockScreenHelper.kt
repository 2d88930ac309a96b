package com.obsadex.ringelves.util

import android.view.View

object LockScreenHelper {
    /** Shows the lock-screen permission entry only where the system has that setting. */
    fun bindLockScreenEntry(entry: View, enabled: Boolean) {
        entry.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
