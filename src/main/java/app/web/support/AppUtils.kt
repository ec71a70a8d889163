package app.web.support

import app.webview.WebViewController
import org.json.JSONObject

object AppUtils {
    /** The components the page can hide and show through the JS bridge. */
    val COMPONENTS = listOf(
        "secondary_navigation", "admob", "floating_button", "connect", "bottom_navigation",
        "advanced_bottom_navigation", "header", "floating_action_menu", "metads",
    )

    /**
     * The page's `getComponentStatus` reply: for each component named in [filter] (all when it
     * is empty) "hidden" if the page hid it, else "visible", and the URL it was hidden on.
     */
    fun buildStatusJson(ctrl: WebViewController, filter: List<String>): JSONObject {
        // Each hide entry names one component; the set drops duplicates.
        val hidden = ctrl.componentStates.mapNotNull { it["hide"] }.toSet()
        val components = JSONObject()
        // Filter names are lowercased before lookup, and an empty filter reports all of
        // COMPONENTS. Names outside COMPONENTS are reported too, as "visible" unless hidden.
        for (name in filter.map { it.lowercase() }.ifEmpty { COMPONENTS }) {
            components.put(name, if (name in hidden) "hidden" else "visible")
        }
        // "url" is the first recorded hide URL, else the WebView's current URL. With neither,
        // org.json leaves the key out.
        return JSONObject()
            .put("type", "getComponentStatus")
            .put("url", ctrl.componentStates.firstNotNullOfOrNull { it["url"] } ?: ctrl.webView?.url)
            .put("components", components)
    }

    /**
     * Whether pull to refresh works on [url]: the pattern of `pullToRefreshConfig` (a regex found
     * anywhere in the URL); without a pattern every URL matches, without a URL none.
     */
    @JvmStatic
    fun matchesUrlPattern(ctrl: WebViewController, url: String?): Boolean {
        val pattern = ctrl.appConfig?.pullToRefreshConfig?.urlPattern
        // A null URL gives false even when no pattern is set.
        if (url == null) return false
        // The regex is compiled on every call; an invalid pattern throws PatternSyntaxException.
        return pattern.isNullOrBlank() || Regex(pattern).containsMatchIn(url)
    }
    /** Whether [text] holds a `{{ user.… }}` placeholder that the user session fills. */
    fun isUserTemplate(text: String): Boolean = Regex("\\{\\{\\s*user\\.").containsMatchIn(text)
}
