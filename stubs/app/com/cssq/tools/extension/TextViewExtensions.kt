// Stand-in for the maker's tools library (com.cssq.tools): sets a TextView's right-hand drawable.
package com.cssq.tools.extension

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun TextView.setDrawableRight(@DrawableRes res: Int) {
    val (left, top, _, bottom) = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(left, top, ContextCompat.getDrawable(context, res), bottom)
}
