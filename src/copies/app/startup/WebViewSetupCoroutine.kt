/*
 * Runs once viewRef holds the inflated layout. It takes the WebView found there, publishes it
 * through webViewRef, and attaches webState's two JS objects, both clients and the settings. Only
 * then does it read webState.pendingMessage to decide between handing the view over and loading
 * webState.emptyText.
 */
package app.startup

import android.content.Context
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.webview.WebViewClientImpl
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

// Coroutine that finishes WebView setup after the layout has been inflated:
// registers the JS interfaces, sets the WebSettings flags, installs the
// clients, accepts third-party cookies and then either hands the view to a
// pending popup transport or loads the start URL.
internal class WebViewSetupCoroutine(
    private val webState: WebViewController,
    private val viewRef: MutableState<Any?>,
    private val webViewRef: MutableState<WebView?>,
    private val context: Context,
    private val clientRef: MutableState<Any?>,
    private val loadedFlag: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // viewRef must already hold a View; a null or non-View value makes this cast throw.
        val wv = (viewRef.value as View).findViewById<WebView>(R.id.webView)
        webViewRef.value = wv

        // A null jsCallback or jsBridge throws here, before any settings or clients are applied.
        wv.addJavascriptInterface(webState.jsCallback!!, "WebToNativeInterface")
        wv.addJavascriptInterface(webState.jsBridge!!, "AppInterfaceFunction")

        wv.settings.domStorageEnabled = true
        wv.settings.javaScriptEnabled = true
        wv.settings.javaScriptCanOpenWindowsAutomatically = true
        wv.settings.setSupportMultipleWindows(false)
        wv.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        wv.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36"
        wv.webViewClient = WebViewClientImpl(webState, context, clientRef)
        wv.webChromeClient = WebChromeHandler(webState = webState)
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true)
        // loadedFlag is set before the branch below, so it is true on every path, transport or
        // URL.
        loadedFlag.value = true

        val pending = webState.pendingMessage
        if (pending != null) {
            // A pending message whose obj is not a WebViewTransport stays in pendingMessage, and
            // the view falls back to loading the URL.
            val transport = pending.obj as? WebView.WebViewTransport
            if (transport != null) {
                transport.webView = wv
                // The message is sent with this view attached, then pendingMessage is cleared so
                // it is not handed over a second time.
                pending.sendToTarget()
                webState.pendingMessage = null
            } else {
                wv.loadUrl(webState.emptyText.toString())
            }
        } else {
            wv.loadUrl(webState.emptyText.toString())
        }
    }
}
