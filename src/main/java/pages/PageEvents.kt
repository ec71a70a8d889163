package pages

import app.webview.WebViewController

/** Page events the app raises itself. */
object PageEvents {
    /** A reload of [url] has started: it becomes the controller's last URL. */
    fun onReload(ctrl: WebViewController, url: String) {
        // Records the URL only; nothing is loaded here.
        ctrl.lastUrl = url
    }
}
