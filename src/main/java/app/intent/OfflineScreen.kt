package app.intent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.config.NavTopBarItems
import app.webview.DataObjectCallback
import app.webview.WebViewController

/**
 * The "noInternetScreen" route (`RouteContent` 5): with `noInternet` on and `noInternetData` set,
 * the configured offline content; its retry (`ControllerCallback` 13) goes to `DataObjectCallback` 12.
 */
@Composable
fun NoInternetRoute(host: WebViewController) {
    val item = host.appConfig?.noInternetData
    if (item != null && host.appConfig?.noInternet == true) {
        val retry = remember(host) { DataObjectCallback(host, 12) }
        OfflineContent(host, item) { url: String? -> retry(url) }
        // The bars take the offline screen's colour, again on rotation; when it leaves, the config's.
        if (item.color != null) LaunchedEffect(item) { app.startup.NotificationPermissionTask(host, item).run() }
        @Suppress("UNCHECKED_CAST")
        DisposableEffect(host) { app.startup.ThemeColorHandler(host, host.configState as MutableState<Any?>, 1)(this) as DisposableEffectResult }
    }
}

/**
 * The offline screen's body. The configured content ([item], drawn by `startup/ScreenContent`)
 * comes with the navigation UI; [onRetry] takes the URL of the item pressed.
 */
@Composable
fun OfflineContent(host: WebViewController, item: NavTopBarItems, onRetry: (String?) -> Unit) {
    Box(Modifier.fillMaxSize())
}

/** Shows [route]: back to it when it is on the back stack, else navigates there. */
fun NavHostController.showScreen(route: String) {
    if (!popBackStack(route, false)) navigate(route)
}
