package app.intent

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.mutableStateOf
import app.startup.ExitAppAction
import app.webview.WebViewController

/**
 * The app's back navigator, used when the WebView has no history: a route above the main screen
 * goes through [NetworkGate.handleBack]; on the root page back asks twice before the app exits.
 */
class BackNavigator(private val ctrl: WebViewController) {
    /** True while the exit message of a first back press is showing. */
    private val exitState = mutableStateOf<Any?>(false)

    fun navigateBack() {
        val previous = ctrl.navController?.previousBackStackEntry?.destination?.route
        // A splash route below counts as the root. Back then takes the exit path instead of
        // returning to the splash.
        if (previous != null && previous != ctrl.splashScreenName) ctrl.networkGate.handleBack()
        else ExitAppAction(ctrl, exitState, 4)()
    }
}

/** The activity's back callback: the main screen steps back in the WebView, other screens through the gate. */
class BackCallback(private val ctrl: WebViewController) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (ctrl.navController?.currentDestination?.route == "mainScreen") {
            // A fresh state is built on each press, carrying the WebView that kind 3 steps back
            // in.
            ExitAppAction(ctrl, mutableStateOf<Any?>(ctrl.webView), 3)()
        } else {
            ctrl.networkGate.handleBack()
        }
    }
}
