/*
 * Each check re-reads the app's Configuration through the config getter, so results follow
 * rotation and other configuration changes. All sizes compared are dp values taken straight from
 * that Configuration.
 */
package com.obsadex.ringelves.extension

import android.content.res.Configuration
import com.cssq.base.util.Utils

/** Screen and device state, read from the app's current configuration (sizes in dp). */
private val config: Configuration get() = Utils.getApp().resources.configuration

fun isDarkMode(): Boolean = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
fun isLandscape(): Boolean = config.orientation == Configuration.ORIENTATION_LANDSCAPE
fun isPortrait(): Boolean = config.orientation == Configuration.ORIENTATION_PORTRAIT
fun isLarge(): Boolean = config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)
fun isTablet(): Boolean = config.smallestScreenWidthDp >= 600
fun isLargeTablet(): Boolean = config.smallestScreenWidthDp >= 720
fun isSlimPhone(): Boolean = config.smallestScreenWidthDp < 360
fun isVeryTiny(): Boolean = config.smallestScreenWidthDp < 320
fun isCompact(): Boolean = config.screenWidthDp < 600
fun isFullWidth(): Boolean = config.screenWidthDp >= 840
fun isSmallWidth(): Boolean = config.screenWidthDp < 360
fun isCompactScreen(): Boolean = config.screenHeightDp < 480
/**
 * Cross-multiplied to avoid division: true when width/height is at least 16/9, e.g. 640x360 gives
 * 5760 >= 5760.
 */
fun isWideScreen(): Boolean = config.screenWidthDp * 9 >= config.screenHeightDp * 16
fun isFoldMainScreen(): Boolean = config.run {
    // Needs smallest width 600dp and a long-to-short side ratio of at most 1.3, e.g. 700x600 gives
    // 7000 <= 7800.
    smallestScreenWidthDp >= 600 && maxOf(screenWidthDp, screenHeightDp) * 10 <= minOf(screenWidthDp, screenHeightDp) * 13
}
