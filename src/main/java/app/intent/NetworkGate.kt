package app.intent

import app.webview.WebViewController

class NetworkGate(
    val host: WebViewController
) {
    var exitPending: Boolean = false
    var reloading: Boolean = false
    var errorPage: String? = null
    var retryPending: Boolean = false

    /** True once the controller's WebView exists. */
    fun isReady(): Boolean = host.webView != null
}
