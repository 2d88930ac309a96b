// Stand-in for the app's ad layer (Pangle/CSJ): there is no interstitial or reward ad to show, so
// it answers with its error callback at once and the flow goes on as when no ad is filled.
package com.obsadex.ringelves.pangle

import android.app.Activity

class AdLoader private constructor() {
    interface AdLoadListener {
        fun onError(error: String)
        fun onSuccess()
    }

    fun showAd(activity: Activity, listener: AdLoadListener) {
        listener.onError("no ad")
    }

    companion object {
        private val instance = AdLoader()

        fun getInstance(): AdLoader = instance
    }
}
