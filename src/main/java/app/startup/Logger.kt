package app.startup

import android.util.Log
import app.webview.WebViewController

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * Both bars in the given colours, on the start's path: edge-to-edge on API 30+ unless
     * `disableEdgeToEdge`, else the window's colours.
     */
    fun applySystemBarColors(ctrl: WebViewController, statusColor: String, navColor: String, edgeToEdgeEnabled: Boolean) {
        if (ctrl.appConfig?.disableEdgeToEdge != true && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            app.theme.ThemeUtils.applyEdgeToEdgeColors(navColor, statusColor, ctrl.hostActivity, edgeToEdgeEnabled)
        } else {
            app.theme.ThemeUtils.applySystemBarColors(ctrl.activity, statusColor, navColor, edgeToEdgeEnabled)
        }
    }

    /** Logs the configuration that the controller's activity now has. */
    fun logConfig(ctrl: WebViewController) {
        log("Configuration", ctrl.hostActivity.resources.configuration.toString())
    }
}
