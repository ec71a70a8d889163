package app.intent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.config.NavItem
import app.config.NavTopBarItems
import app.startup.ScreenContent
import app.webview.DataObjectCallback
import app.webview.WebViewController

/**
 * The "noInternetScreen" route (`RouteContent` 5): with `noInternet` on and `noInternetData` set,
 * the configured offline content; its retry (`ControllerCallback` 13) goes to `DataObjectCallback` 12.
 */
@Composable
fun NoInternetRoute(host: WebViewController) {
    val item = host.appConfig?.noInternetData
    // Both the data and the flag are needed. Otherwise this route draws nothing.
    if (item != null && host.appConfig?.noInternet == true) {
        // remember(host) keeps one retry callback per controller across recompositions.
        val retry = remember(host) { DataObjectCallback(host, 12) }
        OfflineContent(host, item) { url: String? -> retry(url) }
        // The bars take the offline screen's colour, again on rotation; when it leaves, the config's.
        if (item.color != null) LaunchedEffect(item) { app.startup.NotificationPermissionTask(host, item).run() }
        @Suppress("UNCHECKED_CAST")
        DisposableEffect(host) { app.startup.ThemeColorHandler(host, host.configState as MutableState<Any?>, 1)(this) as DisposableEffectResult }
    }
}

/**
 * The offline screen's body (`startup/ActionLambda` 0): the configured content [item], drawn by
 * `startup/ScreenContent` (its colour, first section, items); a pressed item's URL goes to [onRetry].
 */
@Composable
fun OfflineContent(host: WebViewController, item: NavTopBarItems, onRetry: (String?) -> Unit) {
    val scrollState = remember { mutableStateOf(0) }
    ScreenContent(item, host, false, { clicked: NavItem -> onRetry(clicked.url) }, scrollState)
}

/** Shows [route]: back to it when it is on the back stack, else navigates there. */
fun NavHostController.showScreen(route: String) {
    // popBackStack returns false when the route is not on the stack; only then is it pushed. This
    // avoids a second copy of a screen already open.
    if (!popBackStack(route, false)) navigate(route)
}
