package app.webview

import android.util.Log
import app.print.PrintHelper

/**
 * Kiosk mode enforcement.
 *
 * Activated when the config sets "kioskMode": true.
 */
class KioskManager(val dataObject: WebViewController) {

    init {
        // Logged at error level, so the kiosk state shows up even when lower log levels are
        // filtered.
        Log.e("KioskCheck", "KioskManager created — isKioskOn = ${isKioskOn()}")
    }

    val printHelper = PrintHelper(dataObject.activity)

    /** True when "kioskMode": true in the config. */
    fun isKioskOn(): Boolean {
        // A null kioskMode counts as off; only an explicit true enables kiosk mode.
        return dataObject.appConfig?.kioskMode == true
    }

}
