package app.startup

import app.theme.ThemeUtils
import app.webview.WebViewController

/**
 * UI-thread tasks of the controller. Kind 2 (`applyLiveConfig`, when the WebView is ready): the
 * bars take the colours of the controller's current (live) config.
 */
class WebViewTask(private val ctrl: WebViewController, private val kind: Int) : Runnable {
    override fun run() {
        // Every kind other than 2 does nothing.
        when (kind) {
            2 -> ThemeUtils.applyConfigColors(ctrl)
        }
    }
}
