/*
 * A function object whose branch chooses what it does with its argument, returning Unit on every
 * path. Branch 0 loads a string message in the controller's WebView when the router accepts it as
 * internal and the network gate reports online. Any other branch passes a Configuration to the
 * bottom bar's listener.
 */
package app.webview

import android.content.res.Configuration
import app.bottombar.BottomBarState
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import app.ui.Holder

class EventDispatcher(
     val host: Holder,
     val branch: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (branch) {
            0 -> {
                val message = value as String
                val dataObject = host.primary as WebViewController
                if (JsMessageRouter.isInternal(dataObject, message) && dataObject.networkGate.isOnline()) {
                    JsMessageHandler.loadInWebView(dataObject, message)
                }
            }

            else -> {
                val configuration = value as Configuration?
                (host.secondary as BottomBarState?)?.let {
                    // When a bottom bar state is held, a null configuration throws here.
                    it.listener.onConfigurationChanged(configuration!!)
                }
            }
        }


        return Unit
    }
}
