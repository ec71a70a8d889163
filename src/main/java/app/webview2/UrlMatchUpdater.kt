package app.webview2

import app.config.ConfigUrl
import app.webview.WebViewController
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import androidx.compose.runtime.MutableState as Y_2

class UrlMatchUpdater(
    private val dataObjects: WebViewController,
    private val pendingUrl : ConfigUrl,
    private val targetUrl : ConfigUrl,
    private val value: Int,
    private val state: Y_2<Int>
) : () -> Unit {
    override fun invoke() {
        // Shadows the constructor's targetUrl; this.targetUrl below still means the property.
        val targetUrl = pendingUrl.url
        if (targetUrl != null && JsMessageRouter.isInternal(dataObjects, targetUrl)) {
            JsMessageHandler.loadInWebView(dataObjects, targetUrl!!)
        }
        val webView = dataObjects.webView
        if (webView?.getUrl() == this.targetUrl.url) {
            state.value = value
        } else {
            state.value = value
        }
    }
}
