// Stand-in for the maker's base library (com.cssq.base): keeps the Application for code that has
// no Context at hand.
package com.cssq.base.util

import android.app.Application

object Utils {
    private lateinit var app: Application

    fun init(application: Application) {
        app = application
    }

    fun getApp(): Application = app
}
