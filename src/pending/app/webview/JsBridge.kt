package app.webview

import android.webkit.JavascriptInterface
import app.cookie.CookieData
import app.dispatch.ActionRunnable
import app.ui.UiRunnable
import kotlinx.serialization.json.Json

class JsBridge(val dataObject: AppState) {

    @JavascriptInterface
    fun createWebPagePrint() {
        // JavaScript interface calls arrive off the UI thread, so the work is posted to the
        // WebView.
        dataObject.getWebView()!!.post(DispatchRunnable(this, 0))
    }

    @JavascriptInterface
    fun onCookieUpdated(cookieInfo: String?) {
        // A null cookieInfo is ignored.
        cookieInfo?.let {
            if (dataObject.getAppConfig().cookiePersistence?.cookieConfig != null) {
                // Malformed JSON throws from decodeFromString back into the JavaScript call.
                val cookieData = Json.decodeFromString(CookieData.serializer(), it)

                if (dataObject.getAppConfig().cookiePersistence?.value != "DEFAULT") {
                    // A non-numeric value throws NumberFormatException from toInt.
                    dataObject.getAppConfig().cookiePersistence?.value?.toInt()?.let {
                        mainActivity.runOnUiThread(UiRunnable(1))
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
}
