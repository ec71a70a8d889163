package app.startup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.webview.ObserverAdapter
import app.webview.WebViewController

/**
 * The main screen's bars (`ThemeColorHandler`): with `systemBarTheme` both take its colour (4). While
 * the screen shows, each configuration change applies the config's colours again (2) and, with
 * `systemBarTheme`, its colour and icons, storing whether the screen is now landscape in
 * [WebViewController.isLandscape] (5). Observed from here, after the splash's and the offline
 * screen's observers, so the main screen's colours are the ones that stand.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MainScreenBarEffects(ctrl: WebViewController) {
    DisposableEffect(ctrl) {
        val colorSet = ctrl.appConfig?.systemBarTheme?.colorSet
        val themed = colorSet?.color != null
        // The theme colour is applied once right away, before any configuration change arrives.
        if (themed) ThemeColorHandler(ctrl, mutableStateOf<Any?>(colorSet), 4)(null)
        // listOfNotNull drops the landscape observer when there is no theme colour.
        val observers = listOfNotNull(
            ObserverAdapter(ThemeColorHandler(ctrl, ctrl.configState as MutableState<Any?>, 2), 5),
            if (themed) ObserverAdapter(ThemeColorHandler(ctrl, ctrl.isLandscape, 5), 7) else null,
        )
        // With no pageLoader, nothing is observed.
        val configuration = ctrl.pageLoader?.configuration
        // The observers are bound to the host activity's lifecycle and also removed on dispose, so
        // a screen that leaves stops repainting the bars.
        observers.forEach { configuration?.observe(ctrl.hostActivity, it) }
        onDispose { observers.forEach { configuration?.removeObserver(it) } }
    }
}
