/*
 * A callback that loads the pending URL in the WebView when the router judges it internal, then
 * writes the given value into the shared Compose state.
 */
package app.webview2

import app.config.ConfigUrl
import app.webview.WebViewController
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import androidx.compose.runtime.MutableState

class UrlMatchUpdater(
    private val dataObject: WebViewController,
    private val pendingUrl : ConfigUrl,
    private val targetUrl : ConfigUrl,
    private val value: Int,
    private val state: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // This local shadows the targetUrl property, so the comparison below needs this.targetUrl
        // to reach the constructor argument.
        val targetUrl = pendingUrl.url
        if (targetUrl != null && JsMessageRouter.isInternal(dataObject, targetUrl)) {
            JsMessageHandler.loadInWebView(dataObject, targetUrl)
        }
        val webView = dataObject.webView
        if (webView?.getUrl() == this.targetUrl.url) {
            state.value = value
        } else {
            state.value = value
        }
    }
}
