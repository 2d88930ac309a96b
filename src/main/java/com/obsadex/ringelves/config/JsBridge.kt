/*
 * Lets page JavaScript ask the host to close: closeWindow calls the registered CloseListener and
 * does nothing while none is set.
 */
package com.obsadex.ringelves.config

import android.webkit.JavascriptInterface

// 供网页中的 JS 调用
class JsBridge {

    private var listener: CloseListener? = null

    fun setCloseListener(listener: CloseListener?) {
        this.listener = listener
    }

    interface CloseListener {
        fun onClose()
    }

    // @JavascriptInterface 一定要添加
    @JavascriptInterface
    fun closeWindow() {
        listener?.onClose()
    }
}
