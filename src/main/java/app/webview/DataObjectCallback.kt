package app.webview

import android.content.res.Configuration
import android.webkit.WebView
import app.startup.Logger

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

            6 -> {
                val c = value as Configuration
                Logger.logConfig(dataObject)
                Unit
            }

            else -> Unit
        }
    }
}
