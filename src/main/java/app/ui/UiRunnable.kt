package app.ui

import android.webkit.CookieManager
import app.cookie.CookieData

/**
 * Kind 1: keeps the page's [cookie] for [days] days (cookie persistence), so it survives the
 * session cookie's end.
 */
class UiRunnable(val kind: Int, val cookie: CookieData, val days: Int) : Runnable {
    override fun run() {
        // A cookie without a name is not stored.
        val name = cookie.name ?: return
        // Without a URL the domain is used over https. With neither, nothing is stored.
        val url = cookie.url ?: cookie.domain?.let { "https://$it" } ?: return
        val header = buildString {
            // Max-Age is in seconds: 7 days gives 604800. The Long multiply keeps large day counts
            // from overflowing Int.
            append("$name=${cookie.value.orEmpty()}; Max-Age=${days * 86_400L}; Path=${cookie.path ?: "/"}")
            cookie.domain?.let { append("; Domain=$it") }
        }
        CookieManager.getInstance().setCookie(url, header)
        // flush writes the cookie store to persistent storage, so the cookie survives a process
        // restart.
        CookieManager.getInstance().flush()
    }
}
