package app.webview

import android.util.Log

/**
 * Kiosk mode enforcement.
 *
 * Activated when remote config sets "D1": true.
 */
class KioskManager(val dataObject: AppState) {

    init {
        // Logged at error level, so the kiosk state shows up even when lower log levels are
        // filtered.
        Log.e("KioskCheck", "KioskManager created — isKioskOn = ${isKioskOn()}")
    }

    val printHelper = PrintHelper(dataObject.activity)

    /** True when "D1": true in remote config. */
    fun isKioskOn(): Boolean {
        // A null D1 counts as off; only an explicit true enables kiosk mode.
        return dataObject.getAppConfig().D1 == true
    }

}
