// Stand-in for the maker's tools library (com.cssq.tools): keeps what the app hands it at start.
package com.cssq.tools

import android.app.Application

object Tools {
    var token: String = ""
    var privacyAccepted = false
    var adInitialized = false

    fun init(
        app: Application,
        token: String,
        versionName: String,
        channel: String,
        pasteBoardSwitch: Boolean,
        adSwitch: Boolean
    ) {
        this.token = token
    }

    fun initPrivacy(app: Application) {
        privacyAccepted = true
    }

    fun setAdInit() {
        adInitialized = true
    }
}
