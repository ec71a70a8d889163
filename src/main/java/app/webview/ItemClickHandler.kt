package app.webview

import androidx.compose.runtime.MutableIntState
import app.bottombar.BottomBarState
import app.config.ConfigUrl
import app.ui.Holder
import app.webview2.UrlMatchUpdater

/**
 * Tap on the secondary bar's item at the given index: loads the item's URL and selects it
 * ([selection]). The holder is a `Holder(ctrl, BottomBarState)`.
 */
class ItemClickHandler(val holder: Holder, val kind: Int, val selection: MutableIntState? = null) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // These casts assume the holder was built as Holder(ctrl, BottomBarState).
        val ctrl = holder.primary as WebViewController
        val state = holder.secondary as BottomBarState?
        val item = state?.items?.value?.navItems?.entries?.getOrNull(index as Int) ?: return Unit
        // The item's URL goes into both ConfigUrl arguments. Without a selection state the tap
        // does nothing.
        UrlMatchUpdater(ctrl, ConfigUrl(item.url), ConfigUrl(item.url), index, selection ?: return Unit).invoke()
        return Unit
    }
}
