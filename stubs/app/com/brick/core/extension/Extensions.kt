// Stand-in for the maker's core library (com.brick.core): small extensions the app calls.
package com.brick.core.extension

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The reply decryption; with the empty key the stand-in server's plain JSON passes unchanged. */
fun decrypt(cipherText: String, key: String): String = cipherText

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = visible()

fun View.hide() = gone()

fun View.setBackgroundRes(res: Int) = setBackgroundResource(res)

fun String.toColor(): Int = Color.parseColor(this)

fun String.toColorInt(): Int = Color.parseColor(this)

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.dp2px(): Int = dpToPx()

val Int.dp: Int get() = dpToPx()

fun TextView.strikeThrough() {
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

fun EditText.setEditable(editable: Boolean) {
    isFocusable = editable
    isFocusableInTouchMode = editable
    isEnabled = editable
}

/** Counts down from this many seconds, once a second, in the given scope. */
fun Long.startCountdown(onTick: (Long) -> Unit, onFinish: () -> Unit, lifecycleOwner: CoroutineScope) {
    val total = this
    lifecycleOwner.launch {
        for (second in total downTo 1) {
            onTick(second)
            delay(1000)
        }
        onFinish()
    }
}

/** Status bar text: mode 3 is dark text on a light bar, any other mode light text. */
fun Activity.setStatusBarMode(mode: Int) {
    ImmersionBar.with(this).statusBarDarkFont(mode == 3).init()
}
