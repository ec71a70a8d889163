package app.util

import android.webkit.WebView
import app.webview.WebViewController

object WebViewUtils {
    /** Settings and client of the controller's WebView, then the first load of [startUrl]. */
    fun setupWebView(webView: WebView, dataObject: WebViewController, startUrl: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = dataObject.webClient
        webView.loadUrl(startUrl)
    }
}
