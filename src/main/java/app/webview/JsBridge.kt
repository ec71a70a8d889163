package app.webview

import android.webkit.JavascriptInterface
import app.cookie.CookieData
import app.dispatch.ActionRunnable
import app.print.PrintHelper
import app.ui.UiRunnable
import kotlinx.serialization.json.Json
import org.json.JSONObject

// ── JsBridge ────────────────────────────────────────────────────────────────
class JsBridge(val dataObject: WebViewController) {
    /** Page changes after which fullscreen hides the bars again. */
    val changes: androidx.lifecycle.MutableLiveData<Any?>? = androidx.lifecycle.MutableLiveData()
    var printHelper: PrintHelper? = null
    val activity = dataObject.appContext
    val mainActivity = dataObject.activity

    @JavascriptInterface
    fun createWebPagePrint() {
        // JavaScript interface calls arrive off the UI thread, so the work is posted to the
        // UI thread (a WebView that is not attached would hold the post back).
        mainActivity.runOnUiThread(PrintTask(this, 0))
    }

    @JavascriptInterface
    fun onCookieUpdated(cookieInfo: String?) {
        // A null cookieInfo is ignored.
        cookieInfo?.let {
            if (dataObject.appConfig?.cookiePersistence?.cookieConfig != null) {
                // Malformed JSON throws from decodeFromString back into the JavaScript call.
                val cookieData = Json.decodeFromString(CookieData.serializer(), it)

                if (dataObject.appConfig?.cookiePersistence?.value != "DEFAULT") {
                    // A non-numeric value throws NumberFormatException from toInt.
                    dataObject.appConfig?.cookiePersistence?.value?.toInt()?.let {
                        mainActivity.runOnUiThread(UiRunnable(1, cookieData, it))
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun share(message: String?) {
        // Moves sharing onto the UI thread, since this is called from the bridge thread.
        mainActivity.runOnUiThread(ActionRunnable(6, message, this))
    }

    /** Hands a notification's JSON payload to the page's `handleResult(json)`. */
    fun handleResult(json: JSONObject) {
        mainActivity.runOnUiThread {
            dataObject.webView?.evaluateJavascript(
                "typeof handleResult === 'function' && handleResult($json)", null
            )
        }
    }
}
