// Stand-in for the maker's core library (com.brick.core): keeps the Application.
package com.brick.core

import android.app.Application

object BrickCore {
    lateinit var app: Application

    fun init(application: Application) {
        app = application
    }
}
