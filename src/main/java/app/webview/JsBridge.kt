package app.webview

import androidx.lifecycle.MutableLiveData
import app.print.PrintHelper

// ── JsBridge ────────────────────────────────────────────────────────────────
class JsBridge(val dataObject: WebViewController) {
    var printHelper: PrintHelper? = null
    val activity = dataObject.appContext
    val mainActivity = dataObject.activity
    /** Page changes after which fullscreen hides the bars again (issue 12). */
    val changes: MutableLiveData<Any?>? = MutableLiveData()
}
