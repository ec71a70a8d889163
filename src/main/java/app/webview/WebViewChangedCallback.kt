package app.webview

import android.webkit.WebView

/** Kind 0: publishes the container's current WebView as the controller's WebView. */
class WebViewChangedCallback(val dataObject: WebViewController, val kind: Int) : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        // Writing the state notifies its observers of the new top WebView.
        dataObject.webViewState.value = webView
    }
}
