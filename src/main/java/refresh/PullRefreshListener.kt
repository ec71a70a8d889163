package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.webview.CanScrollUpLayout
import app.webview.DataObjectCallback
import app.webview.WebViewController

/** Pull to refresh (kind 1): the swipe reloads the page (`DataObjectCallback` 11). */
class PullRefreshListener(
    val kind: Int,
    val dataObject: WebViewController,
    val layout: CanScrollUpLayout,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The callback is handed null because the swipe carries no value of its own.
        DataObjectCallback(dataObject, 11).invoke(null)
    }
}
