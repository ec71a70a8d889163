package app.session

import android.webkit.CookieManager
import android.webkit.WebStorage
import app.webview.WebViewController

/** Clears the page's session: its cookies and web storage, and the WebView cache. */
class SessionClearer(val controller: WebViewController) {

    /** Drops the WebView cache unless [keepCache]; reloads the page when [recreate]. */
    fun clearCache(keepCache: Boolean, recreate: Boolean) {
        // Without a WebView nothing is cleared or reloaded.
        val webView = controller.webView ?: return
        // true also drops the cache's disk files, not only the memory cache.
        if (!keepCache) webView.clearCache(true)
        if (recreate) webView.reload()
    }

    companion object {
        /** Ends the session: cookies, web storage and the signed-in user, then [clearCache]. */
        fun clearAll(clearer: SessionClearer, keepCache: Boolean, recreate: Boolean) {
            CookieManager.getInstance().removeAllCookies(null)
            // Writes the cookie removal to storage now rather than later.
            CookieManager.getInstance().flush()
            WebStorage.getInstance().deleteAllData()
            UserSessionManager.clearSession()
            // Runs last, so a reload comes after cookies, storage and the user session are
            // cleared.
            clearer.clearCache(keepCache, recreate)
        }
    }
}
