package app.bottombar

import app.config.SecondaryNavConfig
import kotlinx.coroutines.flow.MutableStateFlow

/** State of the secondary bottom bar: whether it shows, and its config (items). */
class BottomBarState {
    val visible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val items: MutableStateFlow<SecondaryNavConfig?> = MutableStateFlow(null)
}
