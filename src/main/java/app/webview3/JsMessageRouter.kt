package app.webview3

import android.net.Uri
import android.util.Log
import app.webview.WebViewController

/** Decides where a URL goes (the app's WebView, outside, or custom handling) and routes app URLs. */
object JsMessageRouter {

    /**
     * The handling of [url]: true = open outside the app, null = custom handling (a Custom Tab),
     * false = load in the app. The rules on `ctrl.jsCallbackBridge` come first; then, with
     * `loadExternally` on, an http(s) link to another host than `websiteLink` opens outside.
     */
    @JvmStatic
    fun externalHandling(dataObject: WebViewController, url: String): Boolean? {
        val ruled = JsMessageHandler.resolveExternalHandling(url, dataObject.jsCallbackBridge.allRegexHandling)
        if (ruled != false) return ruled
        val config = dataObject.appConfig ?: return false
        if (config.loadExternally == true && url.startsWith("http")) {
            val home = Uri.parse(config.websiteLink.orEmpty()).host
            return Uri.parse(url).host != home
        }
        return false
    }

    /** Whether [url] loads in the app's WebView. */
    @JvmStatic
    fun isInternal(dataObject: WebViewController, url: String): Boolean = externalHandling(dataObject, url) == false

    /**
     * Routes an app URL (`w2n://<screen-name>?…`) to the screen of that name, e.g.
     * `w2n://download-screen?title=…` → "downloadScreen".
     */
    @JvmStatic
    fun handleAppUrl(dataObject: WebViewController, url: String) {
        val uri = Uri.parse(url)
        val parts = uri.host.orEmpty().split('-')
        val route = parts.first() + parts.drop(1).joinToString("") { it.replaceFirstChar(Char::uppercase) }
        try {
            dataObject.consentState?.navigate(route)
        } catch (e: IllegalArgumentException) {
            Log.w("JsMessageRouter", "No screen for $url: ${e.message}")
        }
    }
}
