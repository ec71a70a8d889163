package app.startup

import android.util.Log
import app.webview.WebViewController

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** Logs the configuration that the controller's activity now has. */
    fun logConfig(ctrl: WebViewController) {
        log("Configuration", ctrl.hostActivity.resources.configuration.toString())
    }
}
