package app.startup

import app.webview.FunctionObserver
import app.webview.WebViewController
import kotlinx.coroutines.delay

/**
 * Decides when to show the ad: after the configured delay, or, in the percentage
 * mode, by observing the live data once the WebView is ready.
 */
internal class DelayedAdShowJob(private val app: WebViewController) {
    /**
     * Runs once per start; each mode either shows the ad after the delay or hands the decision to
     * an observer, and may return without showing anything.
     */
    suspend fun run() {
        var percent = 70   // Default percentage for the percentage mode
        var delayMs = 1000L  // Default delay (1 second)

        // Delay from the remote config, used by every mode
        app.appConfig?.splash?.ads?.let { adConfig ->
            delayMs = ((adConfig.delaySeconds ?: 1) * 1000).toLong()
        }

        // Any mode other than the two named strings, including null when no config is present,
        // falls through to the percentage mode.
        val adMode = app.appConfig?.splash?.ads?.mode

        // Fixed delay mode: show the ad once, after the delay.
        if (adMode == "FIXED_DURATION") {
            // Clearing the pending flag before the delay stops a second run from showing the ad
            // again while this one waits.
            if (splashPending) {
                splashPending = false
                delay(delayMs)
                hideSplash(app)
            } else {
                return
            }
        } else if (adMode == "JS_TRIGGER") {
            if (splashPending) {
                splashPending = false
                delay(delayMs)
                hideSplash(app)
            }else{
                return
            }

        } else {
            // Percentage mode
            app.appConfig?.splash?.ads?.let { adConfig ->
                percent = adConfig.percent ?: 70
            }


            // The percentage is only used by the observer; if the WebView is not ready it is
            // ignored and the ad shows after the delay alone.
            if (app.networkGate.isReady()) {
                // WebView is ready: the observer decides from the percentage and the delay
                app.lifecycleOwner?.progressData?.observe(app.hostActivity, FunctionObserver(TimeoutCheck(percent, delayMs, app), 4))
            } else {
                // WebView not ready: wait the delay, then show the ad
                delay(delayMs)
                hideSplash(app)
            }
        }

    }
}
