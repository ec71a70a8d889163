package app.web.support

import androidx.compose.runtime.Composable
import app.bottombar.BottomBarState
import app.navigation.BottomNavigationBar
import com.evrodex.MainActivity

/** The secondary bottom bar. */
object NavigationBar {
    /** The bar's items with [selected] marked; a tap hands the item's index to [onClick]. */
    @Composable
    fun render(
        host: MainActivity,
        selected: Int,
        activity: MainActivity,
        orientation: Int,
        state: BottomBarState?,
        onClick: (Any?) -> Any?,
    ) {
        // With no state or no items the bar is empty.
        val items = state?.items?.value?.navItems?.entries.orEmpty()
        // indexOf returns the first equal entry, so duplicate entries all report the first one's
        // index.
        BottomNavigationBar(items, { onClick(items.indexOf(it)) }, selected)
    }
}
