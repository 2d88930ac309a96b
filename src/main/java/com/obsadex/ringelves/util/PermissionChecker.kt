package com.obsadex.ringelves.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cssq.base.util.Utils
import com.permissionx.guolindev.PermissionX

/** The storage permissions that downloading and setting rings need. */
object PermissionChecker {
    private val storagePermissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun requestPermission(
        activity: FragmentActivity,
        callback: (granted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit
    ) {
        PermissionX.init(activity).permissions(storagePermissions)
            .request { allGranted, grantedList, deniedList -> callback(allGranted, grantedList, deniedList) }
    }

    fun hasStoragePermission(): Boolean = storagePermissions.all {
        ContextCompat.checkSelfPermission(Utils.getApp(), it) == PackageManager.PERMISSION_GRANTED
    }

    fun hasAllFilesAccess(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()

    fun requestAllFilesAccess(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${activity.packageName}"))
        )
    }

    fun openPermissionSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
        )
    }
}
