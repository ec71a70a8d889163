/*
 * Clears browsing state when run, with the mode picking the path. Mode 0 wipes the JsCallback
 * controller's WebView here, mode 1 hands off to SessionClearer.clearAll, and any other mode calls
 * the clearer's clearCache. handlerRef must match the mode, a JsCallback for 0 and a ClearerHost
 * for the rest, or the cast throws.
 */
package app.webview

import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import app.host.ClearerHost
import app.session.SessionClearer
import java.io.File

class WebViewClearRunnable(
    val handlerRef: Any,
    val keepCache: Boolean,
    val recreate: Boolean,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val holder = handlerRef as JsCallback
                val webView = holder.controller.webView
                if (webView != null) {
                    // With keepCache set, only the cache, history and form data go and later loads
                    // skip the cache; cookies, web storage and files stay.
                    if (keepCache) {
                        webView.clearCache(true)
                        webView.clearHistory()
                        webView.clearFormData()
                        webView.getSettings()
                            .setCacheMode(WebSettings.LOAD_NO_CACHE)
                    } else {
                        val ctx = holder.context
                        webView.clearCache(true)
                        webView.clearHistory()
                        webView.clearFormData()
                        webView.getSettings()
                            .setCacheMode(WebSettings.LOAD_NO_CACHE)
                        // One try covers the whole wipe, so the first failure is logged and the
                        // steps after it are skipped; the cache and settings reset above still
                        // hold.
                        try {
                            CookieManager.getInstance().removeAllCookies(null)
                            CookieManager.getInstance().flush()
                            WebStorage.getInstance().deleteAllData()
                            ctx.deleteDatabase("webview.db")
                            ctx.deleteDatabase("webviewCache.db")
                            val cacheDir = webView.context.cacheDir
                            cacheDir.deleteRecursively()
                            val dataDir = webView.context.dataDir
                            // Only the WebView's own data directory goes; the app's prefs and
                            // config cache stay.
                            File(dataDir, "app_webview").deleteRecursively()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    // The reload follows both branches, so the page comes back without the cleared
                    // state; with no WebView nothing is cleared or reloaded.
                    if (recreate) {
                        webView.reload()
                    }
                }
            }

            1 -> {
                val clearer = (handlerRef as ClearerHost).clearer as SessionClearer
                SessionClearer.clearAll(clearer, keepCache, recreate)
            }

            else -> {
                val clearer = (handlerRef as ClearerHost).clearer as SessionClearer
                clearer.clearCache(keepCache, recreate)
            }
        }
    }
}
