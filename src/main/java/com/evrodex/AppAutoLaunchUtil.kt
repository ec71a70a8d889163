package com.evrodex

import androidx.annotation.Keep
import app.webview.WebViewController

@Keep
class AppAutoLaunchUtil(val dataObjects: WebViewController) {

    val OVERLAY_PERMISSION_COUNT_CACHE_NAME = "OVERLAY_PERMISSION_COUNT"
}
