package app.webview

import android.webkit.ValueCallback
import com.evrodex.MainActivity

/** Runs [script] in the WebView when the evaluated check returns "true". */
class JsResultCallback(
    private val activity: MainActivity, private val script: String
) : ValueCallback<Any?> {
    override fun onReceiveValue(value: Any?) {
        // A non-String value throws ClassCastException. The script runs only when the result is
        // exactly "true"; a missing WebView skips it silently.
        val result = value as String
        if ("true" == result) {
            activity.dataObject.also { dataObject ->
                dataObject.webView?.evaluateJavascript(script, null)
            }
        }
    }
}
