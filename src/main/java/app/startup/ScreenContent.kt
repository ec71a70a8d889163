/*
 * Lays out a full-screen column in the nav item's color. The column holds a header bar, a top
 * navigation area that takes the spare height, a bottom navigation bar, and, when
 * SECONDARY_NAVIGATION enables it, a download button. The download button's item carries a w2n
 * download-screen URI built from that config's title and colors. An action button tied to the
 * caller's scroll state is emitted after the column.
 */
package app.startup

import app.config.NavItem
import app.config.NavTopBarItems
import app.navigation.ActionButton
import app.navigation.BottomNavigationBar
import app.webview.WebViewController
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
fun ScreenContent(
    item: NavTopBarItems, state: WebViewController,
    compact: Boolean, onItemClick: (NavItem) -> Unit, scrollState: MutableState<Int>
) {
    // Only the first section feeds the top bar; with no sections the list is empty and the count
    // is null.
    val titleItems = item.sections?.firstOrNull()?.items?.toList() ?: emptyList()
    val titleItemCount = item.sections?.firstOrNull()?.itemCount
    Column(
        modifier = Modifier.fillMaxSize().background(parseColor(Color.White, item.color), RectangleShape).withInsetsPadding(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // item.color!! throws if the item has no color.
        HeaderBar(color = item.color!!)

        // weight(1f) gives this column whatever height the header and bottom parts leave.
        Column(modifier = Modifier.weight(1f).fillMaxSize()) {
            TopNavigationBar(items = titleItems, itemCount = titleItemCount)
        }

        val showDownload = state.appConfig?.SECONDARY_NAVIGATION?.data?.enabled == true &&
            state.appConfig?.SECONDARY_NAVIGATION?.data?.showDownload == true

        // When the download button below is shown, the bottom bar gets no padding, because the
        // button supplies its own spacing.
        val bottomPadding = if (showDownload) 0 else 50
        Box(modifier = Modifier.padding(bottom = bottomPadding.dp), contentAlignment = Alignment.TopStart) {
            item.items?.let {
                BottomNavigationBar(
                    items = it,
                    onItemClick = onItemClick
                )
            }
        }

        if (showDownload) {
            val download = state.appConfig?.SECONDARY_NAVIGATION?.data
            // Icon padding is clamped to 0..15 and corner radius to 0..100, with null treated as
            // 0; for example a padding of 40 becomes 15.
            val downloadItem = NavItem(
                download?.icon,
                (download?.iconPadding ?: 0).coerceIn(0, 15),
                download?.label,
                (download?.cornerRadius ?: 0).coerceIn(0, 100),
                download?.labelColor,
                download?.iconColor,
                "w2n://download-screen?title=${download?.title}&titleBarBgColor=${download?.titleBarBgColor}&titleBarContentColor=${download?.titleBarContentColor}"
            )
            // Compact layouts leave 50 dp under the download button, others 25 dp.
            Box(modifier = Modifier.padding(bottom = if (compact) 50.dp else 25.dp), contentAlignment = Alignment.TopStart) {
                // The click action is rebuilt only when downloadItem or state no longer equals its
                // previous value.
                val onDownloadClick = remember(downloadItem, state) {
                    NavItemAction(1, downloadItem, state)
                }
                BottomNavigationBar(items = listOf(downloadItem), onItemClick = onDownloadClick)
            }
        }
    }

    // The scroll action is remembered per state and shares the caller's scrollState.
    val onAction = remember(state) { ScrollAction(state, scrollState, 2) }
    ActionButton(false, onAction)
}
