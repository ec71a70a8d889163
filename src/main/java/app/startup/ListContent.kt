package app.startup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.NavItem
import app.config.SidebarNavConfig
import app.navigation.NavItemCell
import app.navigation.navigationAction
import app.navigation.navigationBar
import app.webview.WebViewController

/**
 * The drawer: on [color], a title row, the section list of the first menu item and an
 * optional bottom tab bar, then the back action.
 */
@Composable
fun ColumnScope.ListContent(
    color: Color,
    controller: WebViewController,
    title: String,
    compact: Boolean,
    item: SidebarNavConfig,
    onItemClick: (Any?) -> Any?,
    state: MutableState<Boolean>,
) {
    // weight(1f) makes the drawer take the rest of the parent column's height.
    Column(
        Modifier.fillMaxWidth().weight(1f).background(color, RectangleShape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, Modifier.padding(16.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // Only the first menu item counts; with no menu, no first item or no children, an empty
        // list is shown. Selection also comes from the first menu item.
        val first = item.menu?.firstOrNull()
        // The list takes the space between the title and the tab bar, which keeps the bar at the
        // bottom.
        Column(Modifier.fillMaxWidth().weight(1f), horizontalAlignment = Alignment.Start) {
            (first?.children?.toList() ?: emptyList()).forEachIndexed { index, child ->
                NavItemCell(child, index == first?.selectedIndex, Modifier.fillMaxWidth()) { onItemClick(child) }
            }
        }
        // compact only shrinks this bottom padding, to 10dp instead of 20dp. The tab bar itself is
        // always passed compact false.
        Box(Modifier.padding(bottom = if (compact) 10.dp else 20.dp), contentAlignment = Alignment.TopStart) {
            item.tabs?.let { navigationBar(it, false, onItemClick) }
        }
    }
    // Back closes the drawer while it is open.
    navigationAction(state.value) { state.value = false }
}

/** The drawer's items open like the other nav items: a tap loads the item's URL, then the drawer closes. */
fun drawerItemClick(ctrl: WebViewController, state: MutableState<Boolean>): (Any?) -> Any? = { item ->
    app.ui.CompositeLambda(app.config.LinkItem((item as NavItem).url), { state.value = false }, { link: Any? ->
        MainScreenLinks.load(ctrl, link as String)
    }, 7).invoke(null)
}
