package ui

import androidx.compose.runtime.MutableState
import app.intent.showScreen
import app.webview.WebViewController

/**
 * An action of the app's screens; [kind] 6 is the IAP launch banner's: the store is asked again,
 * and only once it has reported a purchase is the launch state cleared and the main screen shown.
 */
class UiAction(val host: WebViewController, val state: MutableState<String?>, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // Without an in-app purchase helper the action does nothing.
        val purchases = host.inAppPurchaseUtil ?: return Unit
        if (purchases.purchased.value) {
            state.value = null
            host.navController?.showScreen("mainScreen")
        } else {
            // Not purchased yet: the store is asked again, and the banner stays until a later call
            // sees the purchase.
            purchases.connect()
        }
        return Unit
    }
}
