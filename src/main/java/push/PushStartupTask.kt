package push

import app.subscription.PlayerIdRequester
import com.onesignal.OneSignal

/**
 * The push start-up step run in the background after OneSignal's init: logs the push set-up (the
 * permission itself is asked by the app on launch, `notificationPermissionOnLaunch`).
 */
class PushStartupTask(private val requester: PlayerIdRequester, private val unused: Any?) {
    fun run() {
        // Verbose logging only; no push state changes here.
        android.util.Log.v(
            "PushStartupTask",
            "OneSignal ${OneSignal.appId}: prompt on launch=${requester.promptOnLaunch}, opt-in/out=${requester.optInOptOut}"
        )
    }
}
