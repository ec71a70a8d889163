package app.dispatch

import app.ui2.handleShareAction
import app.webview.JsBridge

/** Kind 6: the page's `share(message)` on the UI thread. */
class ActionRunnable(val kind: Int, val message: String?, val bridge: JsBridge) : Runnable {
    override fun run() {
        try {
            // This runs on the UI thread, so no exception may escape it; the error is printed and
            // nothing is shared.
            handleShareAction(message, bridge.mainActivity, bridge.dataObject)
        } catch (e: Exception) {
            // A malformed message is not shared.
            e.printStackTrace()
        }
    }
}
