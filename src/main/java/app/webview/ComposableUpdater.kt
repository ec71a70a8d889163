package app.webview

import androidx.compose.runtime.Composable

/** The download manager's composable slot. */
class ComposableUpdater {
    @Composable
    fun render() {
    }
}
