package app.webview3

import android.net.Uri
import android.util.Log
import app.webview.WebViewController

/** Decides where a URL goes (the app's WebView, outside, or custom handling) and routes app URLs. */
object JsMessageRouter {

    /**
     * The handling of [url]: true = open outside the app, null = custom handling (a Custom Tab),
     * false = load in the app. The rules on `ctrl.urlRules` come first; then, with
     * `loadExternally` on, an http(s) link to another host than `websiteLink` opens outside.
     */
    @JvmStatic
    fun externalHandling(dataObject: WebViewController, url: String): Boolean? {
        val ruled = JsMessageHandler.resolveExternalHandling(url, dataObject.urlRules.allRegexHandling)
        // A rule's true (outside) or null (Custom Tab) returns at once; false falls through to the
        // host check.
        if (ruled != false) return ruled
        val config = dataObject.appConfig ?: return false
        // The "http" prefix matches https links too. Other schemes stay in the app here.
        if (config.loadExternally == true && url.startsWith("http")) {
            // With no websiteLink the home host is null, so every http(s) link with a host opens
            // outside.
            val home = Uri.parse(config.websiteLink.orEmpty()).host
            return Uri.parse(url).host != home
        }
        return false
    }

    /** Whether [url] loads in the app's WebView. */
    @JvmStatic
    fun isInternal(dataObject: WebViewController, url: String): Boolean = externalHandling(dataObject, url) == false

    /** The screens that the app's own links name; the others (the main screen among them) stay behind their gates. */
    private val APP_LINK_ROUTES = mapOf("download-screen" to "downloadScreen")

    /** Routes an app URL (`w2n://<screen-name>?…`) to its screen: `w2n://download-screen?title=…` → "downloadScreen". */
    @JvmStatic
    fun handleAppUrl(dataObject: WebViewController, url: String) {
        // Only hosts listed in APP_LINK_ROUTES navigate. Any other URL is logged and dropped.
        val route = APP_LINK_ROUTES[Uri.parse(url).host]
        if (route == null) {
            Log.w("JsMessageRouter", "No app link for $url")
            return
        }
        // Skipped silently while no navController is set.
        dataObject.navController?.navigate(route)
    }
}
