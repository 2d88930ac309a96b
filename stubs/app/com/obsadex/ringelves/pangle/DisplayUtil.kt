// The app's ad layer's screen-size helper (Pangle package): screen width and dp to pixels.
package com.obsadex.ringelves.pangle

import android.app.Activity
import android.content.Context

object DisplayUtil {
    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
