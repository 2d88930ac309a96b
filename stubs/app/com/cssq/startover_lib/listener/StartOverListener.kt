// Stand-in for the maker's start-up library (com.cssq.startover_lib): the splash screen's
// callbacks. The cold-start splash ad has no ad service behind it, so it is done at once.
package com.cssq.startover_lib.listener

import android.app.Activity
import android.widget.FrameLayout

interface StartOverListener {
    fun onInitAd()
    fun onLaunch()
    fun onShowAgreement()
    fun onStartSplash()

    fun startColdLaunchSplash(activity: Activity, container: FrameLayout, onDone: () -> Unit) {
        onDone()
    }
}
