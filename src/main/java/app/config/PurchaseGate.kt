package app.config

import app.webview.WebViewController

/** The purchase gate: with in-app purchases configured, the app's screens wait for a purchase. */
object PurchaseGate {
    /**
     * Only presence counts: any non-null IN_APP_PURCHASE section turns the gate on, whatever it
     * holds.
     */
    fun isPurchaseEnabled(ctrl: WebViewController): Boolean = ctrl.appConfig?.IN_APP_PURCHASE != null
}
