package app.callbacks

import android.webkit.WebView
import app.webview.WebViewController
import app.webview3.JsMessageHandler

/**
 * Single lambda class whose behaviour is chosen by caseId; captured and argument are cast per
 * case, so a caller must pass the types that its case expects or a ClassCastException follows.
 */
class SwitchCallback(val caseId: Int, val captured: Any?, val argument: Any?) : (Any?) -> Any? {

    override fun invoke(arg1: Any?): Any? {
        when (caseId) {
            20 -> {
                val str = arg1 as String?
                if (str != null && str != "about:blank") {
                    val controller = this.captured as WebViewController
                    val activity = controller.activity
                    // A null result from the regex match counts as a match; only an explicit false
                    // attaches the WebView before the activity is posted.
                    if (JsMessageHandler.resolveExternalHandling(str, controller.jsCallbackBridge.allRegexHandling) != false) {
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.activityLiveData.removeObservers(activity)
                        }
                    } else {
                        val container = controller.webViewContainer
                        container?.addWebView(this.argument as WebView, true)
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.activityLiveData.removeObservers(activity)
                        }
                    }
                }
                return Unit
            }

            // The library cases are in src/copies, the other app cases (19, 21) in src/pending.
            else -> throw IllegalArgumentException("SwitchCallback case $caseId")
        }
    }
}
