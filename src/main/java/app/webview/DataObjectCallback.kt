package app.webview

import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView
import app.startup.Logger
import app.state.ControllerHolder
import app.theme.ThemeUtils
import app.webview3.JsMessageHandler
import org.json.JSONObject

/** The built cases of the controller's callback; the cases not built yet stand in src/pending at this path. */
class DataObjectCallback(val dataObject: WebViewController, val id: Int) :
    (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The id picks the behaviour and decides what type value must have; a wrong type throws
        // ClassCastException.
        return when (this.id) {

            0 -> {
                dataObject.webViewState.value = value as WebView
                Unit
            }

            1 -> {
                value as Configuration
                val disableEdgeToEdge =
                    dataObject.appConfig?.disableEdgeToEdge == true
                val appConfig = ControllerHolder.current?.appConfig
                // Both bar colours fall back to white when the app config or its value is missing.
                val statusBarColor = appConfig?.statusBarColor ?: "#FFFFFF"
                val navBarColor = appConfig?.systemNavBarColor ?: "#FFFFFF"
                // Colours are applied through the host only on Android 11 (API 30) or later with
                // edge-to-edge left on; otherwise they are applied to the activity directly.
                if (!disableEdgeToEdge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ThemeUtils.applyEdgeToEdgeColors(
                        navBarColor,
                        statusBarColor,
                        host = dataObject.hostActivity
                    )
                } else {
                    ThemeUtils.applySystemBarColors(
                        dataObject.activity,
                        statusBarColor,
                        navBarColor,
                        edgeToEdgeEnabled = true
                    )
                }
                Unit
            }

            6 -> {
                val c = value as Configuration
                Logger.logConfig(dataObject)
                Unit
            }

            9 -> {
                val data = value as String?
                if (data != null) {
                    // startUrl is stored before handling, so the handler sees the new value.
                    dataObject.startUrl = data
                    JsMessageHandler.loadInWebView(dataObject, data)
                }
                Unit
            }

            10 -> {
                val result =
                    value as JSONObject?
                if (result != null) {
                    dataObject.navigationState?.handleResult(result)
                }
                Unit
            }

            else -> Unit
        }
    }
}
