package app.webview

import app.print.PrintHelper

// ── JsBridge ────────────────────────────────────────────────────────────────
class JsBridge(val dataObject: WebViewController) {
    /** Page changes after which fullscreen hides the bars again (issue 12). */
    val changes: androidx.lifecycle.MutableLiveData<Any?>? = androidx.lifecycle.MutableLiveData()
    var printHelper: PrintHelper? = null
    val activity = dataObject.appContext
    val mainActivity = dataObject.activity
}
