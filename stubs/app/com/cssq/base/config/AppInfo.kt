// Stand-in for the maker's base library (com.cssq.base): the app's version name and channel,
// read from the package and from the manifest's CHANNEL meta-data.
package com.cssq.base.config

import android.app.Application
import android.content.pm.PackageManager

object AppInfo {
    var versionName: String = ""
    var channel: String = ""

    fun init(app: Application) {
        versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        val appInfo = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        channel = appInfo.metaData?.get("CHANNEL")?.toString() ?: ""
    }
}
