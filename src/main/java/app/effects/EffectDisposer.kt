package app.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.startup.ThemeColorHandler
import app.webview.WebViewController

/**
 * The end of a screen that coloured the bars (`ThemeColorHandler` 1): when it leaves, the bars are
 * coloured again by `ThemeColorHandler` [kind] over [state] (kind 2: the colours of the config in [state]).
 */
class EffectDisposer(
    private val kind: Int,
    private val ctrl: WebViewController,
    private val state: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Called once when the effect leaves. Here null is passed, whereas the offline screen
        // invokes the handler with its effect scope.
        ThemeColorHandler(ctrl, state, kind)(null)
    }
}
