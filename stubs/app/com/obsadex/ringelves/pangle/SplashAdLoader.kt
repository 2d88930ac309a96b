// Stand-in for the app's ad layer (Pangle/CSJ): there is no splash ad to show, so it answers with
// its error callback at once.
package com.obsadex.ringelves.pangle

import android.app.Activity
import android.widget.FrameLayout

class SplashAdLoader private constructor() {
    interface SplashAdCallback {
        fun onSuccess(result: String)
        fun onError(error: String)
    }

    fun show(container: FrameLayout, activity: Activity, callback: SplashAdCallback) {
        callback.onError("no ad")
    }

    companion object {
        private val instance = SplashAdLoader()

        fun instance(): SplashAdLoader = instance
    }
}
