/*
 * A pull-to-refresh layout that decides whether its content can still scroll up, which blocks the
 * refresh gesture. With a callback set, it reads the scroll offset of the controller's WebView.
 * Without one, it asks the last child view.
 */
package app.webview

import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.CallbackHolder
import app.startup.Logger
import com.evrodex.MainActivity

class CanScrollUpLayout(context: MainActivity) : SwipeRefreshLayout(context) {

    var scrollCallback: ConfigMarker? = null

    override fun canChildScrollUp(): Boolean {
        scrollCallback?.let { callback ->
            val holder = callback as CallbackHolder

            // A failed cast is logged and answers false, so the refresh stays allowed. A null
            // WebView counts as scrollY 0.
            return try {
                val webView = (holder.target as WebViewController).webView
                (webView?.scrollY ?: 0) > 0
            } catch (e: Exception) {
                Logger.log("MainScreen", e.message.toString())
                false
            }
        }

        // The scrolling child is the last one: the refresh spinner is added first.
        val child = getChildAt(childCount - 1)

        if (child is ListView) {
            return child.canScrollList(-1)
        }

        return child.canScrollVertically(-1)
    }

    fun setCanChildScrollUpCallback(callback: ConfigMarker?) {
        scrollCallback = callback
    }
}
