package app.web.support

import app.webview.WebViewController

object AppUtils {
    /**
     * Whether pull to refresh works on [url]: the pattern of `pullToRefreshConfig` (a regex found
     * anywhere in the URL); without a pattern every URL matches, without a URL none.
     */
    @JvmStatic
    fun matchesUrlPattern(ctrl: WebViewController, url: String?): Boolean {
        val pattern = ctrl.appConfig?.pullToRefreshConfig?.urlPattern
        if (url == null) return false
        return pattern.isNullOrBlank() || Regex(pattern).containsMatchIn(url)
    }
}
