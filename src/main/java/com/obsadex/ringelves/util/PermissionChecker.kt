/*
 * Checks and requests the runtime permissions and special system grants that the ring features
 * use. Storage rights are asked for through PermissionX, and its result goes straight to the
 * caller's callback. The special grants (all-files access, drawing over other apps, writing system
 * settings) are not requested in a dialog. For those, the open and request methods only start the
 * system settings screen for this package, so a caller must check again after the user returns.
 * The checks read the application from Utils.getApp(), so they take no Context argument.
 */
package com.obsadex.ringelves.util

import android.Manifest
import android.app.Activity
import android.content.Context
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

    fun requestPermissions(
        activity: FragmentActivity,
        callback: (granted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit
    ) {
        PermissionX.init(activity).permissions(storagePermissions)
            .request { allGranted, grantedList, deniedList -> callback(allGranted, grantedList, deniedList) }
    }

    /**
     * True only when read and write storage are both granted. If either one is missing, the whole
     * check is false.
     */
    fun hasStoragePermission(): Boolean = storagePermissions.all {
        ContextCompat.checkSelfPermission(Utils.getApp(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The all-files grant exists only from Android 11 (API 30, R), so on older devices this check
     * always passes.
     */
    fun hasAllFilesAccess(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()

    fun requestAllFilesAccess(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${activity.packageName}"))
        )
    }

    fun openPermissionSettings(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
        )
    }

    /**
     * The overlay grant exists from Android 6 (M). Below that level it counts as granted, and
     * isBackgroundPopupAllowed relies on the same answer.
     */
    fun isFloatWindowAllowed(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(Utils.getApp())

    /**
     * Follows the same API-level rule as the overlay check. This grant is what RingtoneManager
     * needs to change a system default sound.
     */
    fun isWriteSettingsAllowed(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(Utils.getApp())

    /** Android lets an app that may draw over others open screens from the background. */
    fun isBackgroundPopupAllowed(): Boolean = isFloatWindowAllowed()

    /** Stock Android has no auto-start switch: only some vendors' systems add one. */
    fun isAutoStartAllowed(): Boolean = true

    fun openFloatWindowSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
        )
    }

    fun openWriteSettingsPage(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}"))
        )
    }
}
