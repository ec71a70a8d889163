package app.startup

import android.content.pm.ActivityInfo
import android.view.WindowManager
import app.webview.WindowFlagRunnable
import app.webview.WebViewController

/**
 * The config's screen modes, applied once the controller is built: `screenOrientation`,
 * `disableScreenshot` (FLAG_SECURE, which the page can switch later), the kiosk manager and `keepScreenOn`.
 */
fun applyScreenModes(dataObject: WebViewController) {
    val config = dataObject.appConfig
    // The name is matched without regard to case. A missing or unknown name leaves the orientation
    // free.
    dataObject.activity.requestedOrientation = orientationOf(config?.screenOrientation)
    // Runs even when screenshots are allowed, passing false.
    WindowFlagRunnable(dataObject.activity, config?.disableScreenshot == true).run()
    // The kiosk manager is made at the start: it logs whether kiosk mode (`kioskMode`) is on.
    dataObject.kioskManager
    // The flag is only added here, never cleared.
    if (config?.keepScreenOn == true) {
        dataObject.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

/** The activity orientation for a config name (`screenOrientation`, `videoOrientation`): PORTRAIT, LANDSCAPE, else free. */
fun orientationOf(name: String?): Int = when (name?.uppercase()) {
    "PORTRAIT" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    "LANDSCAPE" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
