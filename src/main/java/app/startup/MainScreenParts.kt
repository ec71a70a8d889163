package app.startup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.NavItem
import app.navigation.NavItemCell
import app.webview.WebViewController

/** [hex] ("#RRGGBB" or "#AARRGGBB") as a colour, or [default] when it is missing or not a colour. */
fun parseColor(default: Color, hex: String?): Color =
    if (hex.isNullOrBlank()) default
    else runCatching { Color(android.graphics.Color.parseColor(hex.trim())) }.getOrDefault(default)

/** Keeps the content clear of the system bars. */
fun Modifier.withInsetsPadding(): Modifier = safeDrawingPadding()

/**
 * The header bar in [color]: a menu button when the screen has a drawer ([onMenu]), then its
 * [items]; a tap on an item hands it to [onItemClick].
 */
@Composable
fun HeaderBar(
    color: String,
    items: List<NavItem> = emptyList(),
    onItemClick: (NavItem) -> Unit = {},
    onMenu: (() -> Unit)? = null,
) {
    // A header colour that is missing or not a colour falls back to white, so a bad config value
    // never blanks the bar.
    Row(
        Modifier.fillMaxWidth().height(56.dp).background(parseColor(Color.White, color)).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The menu button is drawn only when a drawer handler is passed. Its "menu" tag lets tests
        // find it.
        if (onMenu != null) Text("☰", Modifier.testTag("menu").clickable(onClick = onMenu).padding(8.dp), fontSize = 22.sp)
        // Header items are never drawn as selected; only the top and bottom bars track a
        // selection.
        items.forEach { item -> NavItemCell(item, false) { onItemClick(item) } }
    }
}

/** The top navigation: the first section's items in a row; [itemCount] caps how many are shown. */
@Composable
fun TopNavigationBar(items: List<*>, itemCount: Int?, selected: Int = -1, onItemClick: (NavItem) -> Unit = {}) {
    // Entries that are not NavItem are dropped before the cap is applied. A cap above the list
    // size shows every item, and Kotlin's take throws on a negative cap.
    val shown = items.filterIsInstance<NavItem>().let { if (itemCount != null) it.take(itemCount) else it }
    Row(Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
        // Each cell takes an equal share of the row's width. A selected value of -1 highlights no
        // cell.
        shown.forEachIndexed { index, item -> NavItemCell(item, index == selected, Modifier.weight(1f)) { onItemClick(item) } }
    }
}

/**
 * Opens a tapped nav item: its URL goes to the page, or an app URL (`w2n://download-screen`) to its
 * screen, as the page's links go. [kind] 1 is the secondary bar's download item.
 */
class NavItemAction(val kind: Int, val item: NavItem, val state: WebViewController) : (NavItem) -> Unit {
    override fun invoke(clicked: NavItem) {
        // The tapped item's URL wins over the item this action was built for. When neither has
        // one, nothing loads.
        val url = clicked.url ?: item.url ?: return
        MainScreenLinks.load(state, url)
    }
}

/** Scrolls the page back to the top and forgets the tracked scroll position. */
class ScrollAction(val state: WebViewController, val scrollState: MutableState<Int>, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Without a WebView only the tracked position is reset, so the tracker can read 0 while
        // the view has not moved.
        state.webView?.scrollTo(0, 0)
        scrollState.value = 0
    }
}

/** Where the main screen's items hand their URLs: to the page, or an app URL to its screen. */
object MainScreenLinks {
    fun load(ctrl: WebViewController, url: String) = app.webview3.JsMessageHandler.loadInWebView(ctrl, url)
}
