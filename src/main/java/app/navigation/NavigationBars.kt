package app.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config.NavItem
import app.startup.parseColor

/** Height of the bottom bars, in dp. */
const val BAR_HEIGHT = 56

/**
 * A row of equally wide items, each with its label in [NavItem.labelColor] (bold when [selected]);
 * a tap hands the item to [onItemClick].
 */
@Composable
fun BottomNavigationBar(
    items: List<NavItem>,
    onItemClick: (NavItem) -> Unit,
    selected: Int = -1,
    color: String? = null,
    modifier: Modifier = Modifier,
) {
    // White is the fallback handed to parseColor for the bar's background.
    Row(
        modifier.fillMaxWidth().height(BAR_HEIGHT.dp).background(parseColor(Color.White, color)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each cell gets weight 1f, so all items share the width equally. The default selected of
        // -1 matches no index, so no item is bold.
        items.forEachIndexed { index, item -> NavItemCell(item, index == selected, Modifier.weight(1f)) { onItemClick(item) } }
    }
}

/** One bar item: the label on a rounded cell, padded by the item's icon padding. */
@Composable
fun NavItemCell(item: NavItem, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier.semantics { this.selected = selected }.clickable(onClick = onClick).padding((item.iconPadding ?: 0).dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            item.label ?: "",
            Modifier.background(
                if (selected) parseColor(Color.LightGray, item.iconColor).copy(alpha = 0.3f) else Color.Transparent,
                RoundedCornerShape((item.cornerRadius ?: 0).dp),
            ).padding(horizontal = 8.dp, vertical = 4.dp),
            color = parseColor(Color.Black, item.labelColor),
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/** The drawer's bottom tab bar. */
@Composable
fun navigationBar(tabs: List<NavItem>, compact: Boolean, onItemClick: (Any?) -> Any?) {
    // The compact 40dp height is the outer constraint, so it wins over the bar's own BAR_HEIGHT.
    // The click handler's result is dropped.
    BottomNavigationBar(tabs, { onItemClick(it) }, modifier = if (compact) Modifier.height(40.dp) else Modifier)
}

/** The screen's back action, while [enabled]. */
@Composable
fun navigationAction(enabled: Boolean, action: () -> Unit) {
    // Back is taken only while enabled; otherwise it goes to the next handler.
    BackHandler(enabled, action)
}

/** The floating button: [item]'s label; a tap runs [onClick]. */
@Composable
fun FloatingButton(item: NavItem, color: String?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Purple is the fallback button colour; the label falls back to white.
    FloatingActionButton(onClick, modifier, containerColor = parseColor(Color(0xFF6200EE), color)) {
        Text(item.label ?: "", Modifier.padding(horizontal = 12.dp), color = parseColor(Color.White, item.labelColor))
    }
}

/** The screen's scroll-back action, run on back while [enabled]. */
@Composable
fun ActionButton(enabled: Boolean, onAction: () -> Unit) {
    // Same rule as navigationAction: back reaches onAction only while enabled.
    BackHandler(enabled, onAction)
}
