/*
 * A Function1 over a shared Ref.BooleanRef and the controller, with two behaviours picked by kind.
 * Kind 0 takes a progress value and stores in the flag whether connectHandler.matchUrl matches the
 * WebView's current URL. It marks navigator.completed only at full progress with the flag set and
 * the page loaded. The other kind asks the page about appResumeCallback when the flag is clear,
 * and clears the flag when it is set.
 */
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
            0 -> {
                val progress = p1 as Int?
                val navigator = appState.navigator
                val handler = appState.connectHandler!!
                val view: WebView? = appState.webView
                val isRedirectingToNative = handler.matchUrl(appState, view?.url)
                loadedFlag.element = isRedirectingToNative

                // For example, progress 100 with a matching URL but isPageLoaded false still
                // resets the navigator.
                if (progress == null || progress != 100 || !loadedFlag.element || !appState.isPageLoaded) {
                    navigator.reset()
                } else {
                    navigator.completed.value = true
                }
            }
            else -> {
                if (!loadedFlag.element) {
                    val view: WebView? = appState.webView
                    if (view != null) {
                        view.evaluateJavascript(
                            "typeof appResumeCallback === 'function'",
                            JsResultCallback(appState.activity, "appResumeCallback();") as ValueCallback<String>
                        )
                    }
                } else {
                    // A set flag skips the resume call once and is cleared, so the next call
                    // checks the page again.
                    loadedFlag.element = false
                }
            }
        }
        return Unit
    }
}
