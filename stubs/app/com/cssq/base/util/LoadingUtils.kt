// Stand-in for the maker's base library (com.cssq.base): one modal loading dialog with a message.
package com.cssq.base.util

import android.app.Dialog
import android.content.Context
import android.widget.TextView

object LoadingUtils {
    private var dialog: Dialog? = null

    fun showLoadingDialog(context: Context, msg: String = "加载中...") {
        closeDialog()
        dialog = Dialog(context).apply {
            setContentView(TextView(context).apply {
                text = msg
                setPadding(48, 48, 48, 48)
            })
            setCancelable(false)
            show()
        }
    }

    fun closeDialog() {
        dialog?.let { if (it.isShowing) runCatching { it.dismiss() } }
        dialog = null
    }
}
