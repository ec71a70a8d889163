package app.startup

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.util.WebViewUtils
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

// Coroutine that finishes WebView setup after the layout has been inflated:
// runs the one WebView setup (WebViewUtils.setupWebView) and then either hands
// the view to a pending popup transport or loads the start URL.
internal class WebViewSetupCoroutine(
    private val webState: WebViewController,
    private val viewRef: MutableState<Any?>,
    private val webViewRef: MutableState<WebView?>,
    private val context: Context,
    private val clientRef: MutableState<Any?>,
    private val loadedFlag: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // viewRef must already hold the inflated View; the cast throws if it is still null.
        val wv = (viewRef.value as View).findViewById<WebView>(R.id.webView)
        webViewRef.value = wv

        // The one setup (bridges, settings, clients, cookies) is WebViewUtils.setupWebView; the
        // load is left to the transport / start URL below.
        WebViewUtils.setupWebView(wv, webState, null)
        // Marked loaded before the load starts, so observers see true even if loading later fails.
        loadedFlag.value = true

        val pending = webState.pendingMessage
        if (pending != null) {
            // A pending message whose obj is not a transport is kept in pendingMessage, and the
            // start URL is loaded instead.
            val transport = pending.obj as? WebView.WebViewTransport
            if (transport != null) {
                transport.webView = wv
                // The transport must be handed its WebView before the message is sent; the message
                // is then cleared so it is delivered only once.
                pending.sendToTarget()
                webState.pendingMessage = null
            } else {
                wv.loadUrl(webState.startUrl)
            }
        } else {
            wv.loadUrl(webState.startUrl)
        }
    }
}
