/*
 * Receives a content height as text from the WebView and, when the page is tall enough, scrolls
 * the WebView by the stored scrollY.
 */
package app.startup

import app.webview.WebViewController
import android.view.View
import android.webkit.ValueCallback
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState

class ScrollHeightCallback(
    private val state: WebViewController,
    private val scrollY: MutableState<Int>,
    private val layoutInfo: IntState
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // A null value throws; text that does not parse becomes -1.
        val webContentHeight = value!!.toFloatOrNull() ?: -1f

        // A positive height adds the tracker offset; for example 400 plus 150 gives 550, which
        // passes the 500 check.
        val contentHeight =
            if (webContentHeight > 0) webContentHeight + state.scrollTracker.offset.intValue else webContentHeight
        val hasScrollableContent = contentHeight > 500

        // Scrolls only when scrollY differs from layoutInfo and the WebView is visible.
        if (hasScrollableContent && scrollY.value != layoutInfo.intValue) {
            if (state.webView!!.visibility == View.VISIBLE) {
                state.webView!!.scrollBy(0, scrollY.value)
            }
        }
    }
}
