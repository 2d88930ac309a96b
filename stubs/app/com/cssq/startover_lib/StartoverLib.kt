// Stand-in for the maker's start-up library (com.cssq.startover_lib): keeps the application's
// StartoverConfig.
package com.cssq.startover_lib

import android.app.Application

object StartoverLib {
    private lateinit var config: StartoverConfig

    fun init(app: Application, startoverConfig: StartoverConfig) {
        config = startoverConfig
    }

    fun getConfig(): StartoverConfig = config
}
