// Stand-in for the app's ad layer (Pangle/CSJ): with no ad SDK behind it, initialising fails at
// once through the error callback.
package com.obsadex.ringelves.pangle

import android.app.Application

class PangleInitializer private constructor() {
    interface AdInitCallback {
        fun onSuccess()
        fun onError(error: String)
    }

    fun initialize(app: Application, callback: AdInitCallback) {
        callback.onError("no ad service")
    }

    companion object {
        private val instance = PangleInitializer()

        fun instance(): PangleInitializer = instance
    }
}
