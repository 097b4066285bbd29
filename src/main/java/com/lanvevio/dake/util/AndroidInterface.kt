package com.lanvevio.dake.util

import android.app.Activity
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb

/**
 * The bridge object the app's web pages call as "android": android.callAndroid(json) hands the
 * message to the screen that owns the page.
 */
class AndroidInterface(val agent: AgentWeb?, val context: Activity?, private val listener: myJsforAndroidListener) {

    interface myJsforAndroidListener {
        fun callAndroid(msg: String?)
    }

    @JavascriptInterface
    fun callAndroid(msg: String?) {
        listener.callAndroid(msg)
    }
}
