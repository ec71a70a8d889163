package app.startup

import app.host.LifecycleOwnerRef
import app.page.PageLoader
import app.webview.JsBridge
import app.webview.JsCallback
import app.webview.WebViewController

/** True from the splash's start until it is hidden; the hide paths clear it so it hides once. */
@JvmField var splashPending: Boolean = false

/** When the splash started, in milliseconds since the epoch. */
@JvmField var splashStart: Long = 0L

/** Ends the splash: marks it hidden and shows the main screen in place of the splash route. */
fun hideSplash(ctrl: WebViewController) {
    splashPending = false
    ctrl.splashHidden.value = true
    ctrl.consentState?.navigate("mainScreen") { popUpTo(ctrl.splashScreenName) { inclusive = true } }
}

/** Restores the saved WebView state into the controller's WebView, or reloads it without one. */
fun restoreWebViewState(ctrl: WebViewController) {
    val saved = ctrl.savedState
    if (saved != null) ctrl.webView?.restoreState(saved) else ctrl.webView?.reload()
}

/** Gives the controller the LiveData holders that its screens and effects observe, and its bridges. */
fun setUpController(ctrl: WebViewController) {
    if (ctrl.lifecycleOwner == null) ctrl.lifecycleOwner = LifecycleOwnerRef()
    if (ctrl.pageLoader == null) ctrl.pageLoader = PageLoader()
    if (ctrl.jsCallback == null) ctrl.jsCallback = JsCallback(ctrl)
    if (ctrl.navigationState == null) ctrl.navigationState = JsBridge(ctrl)
}
