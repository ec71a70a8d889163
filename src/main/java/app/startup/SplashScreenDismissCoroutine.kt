package app.startup

import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Coroutine that, after a delay, ends the splash phase if the splash screen
// is still the current page.
internal class SplashScreenDismissCoroutine(
    private val delayMillis: Long,
    private val webState: WebViewController,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Returns before waiting when no splash is pending, so no delay is spent.
        if (!splashPending) return
        delay(delayMillis)
        val host = webState.navController
        val pageName = host?.currentDestination?.route
        // The flag is read again after the delay because it may have been cleared meanwhile; this
        // keeps onSplashDone to a single call.
        if (pageName == "splashScreen" && splashPending) {
            splashPending = false
            hideSplash(webState)
            webState.lifecycleOwner?.progressData?.removeObservers(webState.hostActivity)
        }
    }
}
