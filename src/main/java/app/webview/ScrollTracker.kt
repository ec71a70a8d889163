package app.webview

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/** Tracks the page area's offset from the top of the screen, in px (the bars above it). */
class ScrollTracker {
    /**
     * Compose state: a write recomposes its readers. It starts at 0 px.
     */
    val offset: MutableIntState = mutableIntStateOf(0)
}
