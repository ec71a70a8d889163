package app.webview3

import android.webkit.WebView
import app.webview.WebViewController
import links.UrlUtils

/** The app's URL statics: external-link rules and loading a URL in the WebView. */
abstract class JsMessageHandler {

    companion object {
        /**
         * Returns the handling of the first rule that applies to [url]: true to open it externally,
         * null for custom handling, false otherwise.
         */
        @JvmStatic
        fun resolveExternalHandling(url: String, rules: List<UrlRule>): Boolean? {
            for (rule in rules) {
                val pageType = rule.pageType
                val type = rule.type
                // ALL_PAGES applies whatever the URL is. Because the first applicable rule
                // returns, later rules are never reached.
                if (pageType == "ALL_PAGES") {
                    return externalHandlingFor(type)
                }
                // The pattern is compiled only for the page types that match against it.
                val regex = Regex(rule.regex, RegexOption.IGNORE_CASE)
                // MULTIPLE_PAGE and CUSTOM match anywhere in the URL, while SINGLE_PAGE must match
                // the whole URL. Rules with any other pageType are skipped.
                if (pageType == "MULTIPLE_PAGE" && regex.containsMatchIn(url)) {
                    return externalHandlingFor(type)
                }
                if (pageType == "SINGLE_PAGE" && regex.matches(url)) {
                    return externalHandlingFor(type)
                }
                if (pageType == "CUSTOM" && regex.containsMatchIn(url)) {
                    return externalHandlingFor(type)
                }
            }
            // No applicable rule, including an empty list, means no external handling.
            return false
        }

        @JvmStatic
        fun externalHandlingFor(type: String): Boolean? {
            // The type names are matched case-sensitively.
            if (type == "EXTERNAL") {
                return true
            }
            if (type == "CUSTOM") {
                return null
            }
            return false
        }

        /** Loads [url], sending the current history entry as referer when there is one. */
        @JvmStatic
        fun loadUrlWithReferer(url: String, view: WebView, customHeaders: HashMap<String, String>, dataObject: WebViewController) {
            try {
                // App-scheme URLs go to the router and never reach the WebView.
                if (url.startsWith("w2n://")) {
                    JsMessageRouter.handleAppUrl(dataObject, url)
                    return
                }
                val list = view.copyBackForwardList()
                // A Referer is sent only when an earlier history entry exists, and it is the
                // current entry's URL.
                if (list.currentIndex > 0) {
                    val referer = list.getItemAtIndex(list.currentIndex).url
                    val headers = HashMap<String, String>()
                    headers["Referer"] = referer
                    if (customHeaders.isNotEmpty()) {
                        // Custom headers go in after Referer, so a custom Referer replaces it.
                        headers.putAll(customHeaders)
                    }
                    view.loadUrl(url, headers)
                    return
                }
                if (customHeaders.isNotEmpty()) {
                    view.loadUrl(url, customHeaders)
                    return
                }
                view.loadUrl(url)
            } catch (e: Exception) {
                // Any failure, including one from the app-URL router, falls back to a plain load
                // with no headers.
                view.loadUrl(url)
            }
        }

        @JvmStatic
        fun loadInWebView(dataObject: WebViewController, url: String) {
            try {
                // Normalizing runs first, so if it throws, app URLs are not routed either. The
                // scheme check uses the raw URL, but the load uses the normalized one.
                val target = UrlUtils.normalize(url)
                if (url.startsWith("w2n://")) {
                    JsMessageRouter.handleAppUrl(dataObject, url)
                    return
                }
                dataObject.webView?.loadUrl(target)
            } catch (e: Exception) {
                // Failures are only printed, and nothing is loaded.
                e.printStackTrace()
            }
        }
    }
}
