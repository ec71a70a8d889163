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
 * `Holder(ctrl, BottomBarState)` (typeTag 27): the secondary bottom bar. It is drawn only when an item
 * is selected, the visible flag is true, the page has not hidden it (`configuration`'s message
 * channel, WebViewActionRunnable 10 and 17), and the selected index is within the item count; the
 * selection follows the page (LiveDataCollector → SwitchCallback 21).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun Holder.renderComposable() {
    // This cast requires that the holder's primary is the controller.
    val controller = primary as WebViewController
    val state = secondary as BottomBarState?
    // The value -1 means no item is selected, and the bar is not drawn while it holds.
    val selected = remember { mutableIntStateOf(-1) }
    // Without a state the visible flag is null, and the bar is never drawn.
    val visibleState = state?.visible?.collectAsState()
    val itemsState = state?.items?.collectAsState()
    val navItems = itemsState?.value?.navItems
    // The bar may show only while the config holds items (StateUpdateCoroutine, on each config).
    LaunchedEffect(state) {
        // Each new items value runs the update, so visibility follows every config change.
        state?.items?.collect { (StateUpdateCoroutine(state, null) as suspend (Any?) -> Unit).invoke(it) }
    }
    // Relaunched whenever the nav items list changes.
    LaunchedEffect(this, navItems) {
        (LiveDataCollector(this@renderComposable, selected, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    // A null message channel does not hide the bar; only an explicit false does.
    if (selected.intValue != -1 && visibleState != null && visibleState.value && configuration?.messageChannel?.value != false) {
        val size = itemsState?.value?.navItems?.entries?.size ?: 0
        // The selection must fall inside the entries. With 3 entries, index 3 draws nothing.
        if (size > selected.intValue) {
            // The click handler is remembered per holder, so recomposition does not rebuild it.
            val onClick = remember(this) { ItemClickHandler(this, 0, selected) }
            NavigationBar.render(
                controller.hostActivity, selected.intValue, controller.hostActivity,
                controller.activity.resources.configuration.orientation, state, onClick,
            )
        }
    }
}
