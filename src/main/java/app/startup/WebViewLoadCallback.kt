package app.startup

import android.webkit.ValueCallback
import android.webkit.WebView
import app.webview.WebViewController
import app.webview.JsResultCallback
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST")
class WebViewLoadCallback(
    val loadedFlag: Ref.BooleanRef,
    val appState: WebViewController,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kind 0 (page-complete flag) is in src/pending until the chat wrapper it asks is built.
            else -> {
                // When the flag is set it is consumed and cleared instead of querying the page, so
                // the check runs again on the next call.
                if (!loadedFlag.element) {
                    val view: WebView? = appState.webView
                    if (view != null) {
                        view.evaluateJavascript(
                            "typeof appResumeCallback === 'function'",
                            JsResultCallback(appState.activity, "appResumeCallback();") as ValueCallback<String>
                        )
                    }
                } else {
                    loadedFlag.element = false
                }
            }
        }
        return Unit
    }
}
