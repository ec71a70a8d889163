package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import app.bottombar.BottomBarState
import app.dispatch2.StateUpdateCoroutine
import app.web.support.NavigationBar
import app.webview.ItemClickHandler
import app.webview.LiveDataCollector
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

/**
 * Role 27, `Holder(ctrl, BottomBarState)`: the secondary bottom bar. It is drawn only when an item
 * is selected, the visible flag is true, the page has not hidden it (`configuration`'s message
 * channel, WebViewActionRunnable 10 and 17), and the selected index is within the item count; the
 * selection follows the page (LiveDataCollector → SwitchCallback 21).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun Holder.renderComposable() {
    val m1 = primary as WebViewController
    val n = secondary as BottomBarState?
    // The value -1 means no item is selected, and the bar is not drawn while it holds.
    val e0 = remember { mutableIntStateOf(-1) }
    val visibleState = n?.visible?.collectAsState()
    val itemsState = n?.items?.collectAsState()
    val a1 = itemsState?.value?.navItems
    // The bar may show only while the config holds items (StateUpdateCoroutine, on each config).
    LaunchedEffect(n) {
        n?.items?.collect { (StateUpdateCoroutine(n, null) as suspend (Any?) -> Unit).invoke(it) }
    }
    // Relaunched whenever the nav items list changes.
    LaunchedEffect(this, a1) {
        (LiveDataCollector(this@renderComposable, e0, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    if (e0.intValue != -1 && visibleState != null && visibleState.value && configuration?.messageChannel?.value != false) {
        val size = itemsState?.value?.navItems?.entries?.size ?: 0
        if (size > e0.intValue) {
            val onClick = remember(this) { ItemClickHandler(this, 0, e0) }
            NavigationBar.render(
                m1.hostActivity, e0.intValue, m1.hostActivity,
                m1.activity.resources.configuration.orientation, n, onClick,
            )
        }
    }
}
