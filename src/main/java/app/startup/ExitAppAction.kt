/*
 * Handles a back or exit action chosen by a type code. Types 0 to 2 run a ControllerAction held in
 * state, and type 3 walks the WebView's history. Any other type closes the activity, optionally
 * behind a double-press check whose flag lives in state.
 */
package app.startup

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.webview.ControllerAction
import app.webview.WebViewController

class ExitAppAction(
    private val dataObject: WebViewController,
    private val state: MutableState<Any?>,
    private val type: Int
) : () -> Unit {

    /**
     * Builds the type 3 back handler, where state holds the WebView; a null WebView makes the
     * press do nothing.
     */
    constructor(state: MutableState<Any?>, dataObject: WebViewController) : this(dataObject, state, 3)

    override fun invoke() {
        when (type) {
            0, 1, 2 -> (state.value as ControllerAction).execute(dataObject)

            3 -> {
                val webView = state.value as WebView?
                if (webView != null) {
                    // With no history left, control passes to the controller's back navigator, and
                    // nothing happens if it is absent.
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        dataObject.backNavigator?.navigateBack()
                    }
                }
            }

            else -> {
                val activity = dataObject.activity
                // with double-back enabled, a second press within two seconds closes the app
                if (dataObject.appConfig?.allowDoubleBack == true) {
                    // For example, the first press sets true and shows the toast, and a press
                    // before the 2000 ms reset below finds true and closes the task.
                    if (state.value as Boolean) {
                        activity.finishAndRemoveTask()
                        activity.finish()
                        return
                    }
                    state.value = true
                    Toast.makeText(
                        dataObject.appContext,
                        dataObject.appConfig?.doubleBackText,
                        Toast.LENGTH_SHORT
                    ).show()
                    Handler(Looper.getMainLooper()).postDelayed({
                        state.value = false
                    }, 2000)
                } else {
                    activity.finishAndRemoveTask()
                    activity.finish()
                }
            }
        }
    }
}
