// Stand-in for the maker's core library (com.brick.core): helpers called without a receiver.
package com.brick.core.extension

import android.view.View
import android.widget.TextView

fun show(view: View) = view.show()

fun hide(view: View) = view.hide()

fun expand(view: View) = view.visible()

fun collapse(view: View) = view.gone()

fun dpToPx(value: Int): Int = value.dpToPx()

fun dp(value: Int): Int = value.dpToPx()

fun dp(value: Float): Float = value * android.content.res.Resources.getSystem().displayMetrics.density

fun colorOf(hex: String): Int = hex.toColor()

fun clearDrawables(textView: TextView) = textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

fun setIconDrawable(textView: TextView, res: Int) =
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)

/** The tab's indicator, drawn under its text. */
fun setIndicatorDrawable(textView: TextView, res: Int) =
    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, res)

object ActivityExtensions {
    fun dpToPx(value: Int): Int = value.dpToPx()
}
