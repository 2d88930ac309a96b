// Stand-in for the maker's start-up library (com.cssq.startover_lib): drives a splash screen
// through its StartOverListener: launch, the agreement until the app has saved it as accepted,
// then ad init and the splash.
package com.cssq.startover_lib

import android.app.Application
import com.cssq.base.util.MMKVUtil
import com.cssq.startover_lib.listener.StartOverListener

object StartOverManager {
    private const val AGREED = "is_accept_agreement"

    fun start(app: Application, listener: StartOverListener) {
        listener.onLaunch()
        if (MMKVUtil.get(AGREED, false)) {
            listener.onInitAd()
            listener.onStartSplash()
        } else {
            listener.onShowAgreement()
        }
    }

    fun agree(app: Application, listener: StartOverListener) {
        listener.onInitAd()
        listener.onStartSplash()
    }

    fun release() {}
}
