package app.webview

import app.print.PrintHelper

// ── JsBridge ────────────────────────────────────────────────────────────────
class JsBridge(val dataObject: WebViewController) {
    var printHelper: PrintHelper? = null
    val activity = dataObject.appContext
    val mainActivity = dataObject.activity
}
