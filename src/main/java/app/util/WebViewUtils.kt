package app.util

import android.webkit.WebView
import app.download.PageDownloadListener
import app.webview.JsBridge
import app.webview.JsCallback
import app.webview.WebViewController

object WebViewUtils {
    /** Settings and client of the controller's WebView, then the first load of [startUrl]. */
    fun setupWebView(webView: WebView, dataObject: WebViewController, startUrl: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = dataObject.webClient
        // The page's two bridges.
        dataObject.jsCallback = JsCallback(dataObject)
        dataObject.navigationState = JsBridge(dataObject)
        webView.addJavascriptInterface(dataObject.jsCallback!!, "WebToNativeInterface")
        webView.addJavascriptInterface(dataObject.navigationState!!, "AppInterfaceFunction")
        webView.setDownloadListener(PageDownloadListener(dataObject))
        webView.loadUrl(startUrl)
    }
}
