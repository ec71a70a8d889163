package app.startup

import app.theme.ThemeUtils
import app.page.PageLoader
import app.webview.WebViewController

/** True from the splash's start until it is hidden; the hide paths clear it so it hides once. */
@JvmField var splashPending: Boolean = false

/** When the splash started, in milliseconds since the epoch. */
@JvmField var splashStart: Long = 0L

/**
 * Ends the splash: marks it hidden and shows the main screen in place of the splash route. Every
 * hide path (timers, page progress, the hidden-state effect, a ONE_TIME animation or video) comes
 * here; once the splash route is gone a further call only keeps it hidden.
 */
fun hideSplash(ctrl: WebViewController) {
    // Both flags are set before the route check, so a hide that arrives outside the splash route
    // still marks the splash hidden.
    splashPending = false
    ctrl.splashHidden.value = true
    val nav = ctrl.navController ?: return
    // Navigation happens only from the splash route, so repeated calls never push the main screen
    // twice.
    if (nav.currentDestination?.route != ctrl.splashScreenName) return
    // The splash is popped inclusively, so back never returns to it.
    nav.navigate("mainScreen") { popUpTo(ctrl.splashScreenName) { inclusive = true } }
    // The bars took the splash's colour; the main screen has the config's.
    ThemeUtils.applyConfigColors(ctrl)
}

/** Restores the saved WebView state into the controller's WebView, or reloads it without one. */
fun restoreWebViewState(ctrl: WebViewController) {
    val saved = ctrl.savedState
    // Without a WebView nothing is restored or reloaded.
    if (saved != null) ctrl.webView?.restoreState(saved) else ctrl.webView?.reload()
}

/**
 * Gives the controller the configuration LiveData that its effects observe. Its bridges and the
 * progress LiveData come with the WebView's setup (`WebViewUtils.setupWebView`), before any load.
 */
fun setUpController(ctrl: WebViewController) {
    // An existing loader is kept; only a missing one is created.
    if (ctrl.pageLoader == null) ctrl.pageLoader = PageLoader()
}

/** Sets a flag held in a Compose state (the file chooser's loading flag, `PickerAction`). */
fun setFlag(state: androidx.compose.runtime.MutableState<Any?>, value: Boolean) {
    state.value = value
}
