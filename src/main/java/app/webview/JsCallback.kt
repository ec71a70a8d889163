package app.webview

import android.util.Log
import android.webkit.JavascriptInterface
import app.host.ClearerHost
import app.print.PrintHelper
import app.query.QueryService
import app.session.SessionClearer
import app.session.UserSessionManager
import app.ui.Holder
import com.evrodex.MainActivity
import com.evrodex.OrufyConnectHandlerUtil
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

/**
 * The "WebToNativeInterface" object that the page's scripts call.
 *
 * The page sends one JSON message per command through [postMessage], e.g.
 * `WebToNativeInterface.postMessage(JSON.stringify({action: "getComponentStatus", filter: ["header"]}))`.
 * Replies reach the page's `window.onNativeMessage(json)` (see [deliver]). A message that is empty,
 * not JSON or names no known action is ignored.
 */
class JsCallback(@JvmField val controller: WebViewController) : ClearerHost {
    /** The same controller under the names its handlers use. */
    @JvmField val webViewController: WebViewController = controller
    @JvmField val host: WebViewController = controller
    val context: MainActivity get() = controller.hostActivity
    val activity: MainActivity get() = controller.activity
    val mainActivity: MainActivity get() = controller.activity
    var holder: Holder? = null
    /** The page URL an action was asked for. */
    var url: String? = null
    var printHelper: PrintHelper? = null
    val connectHandler: OrufyConnectHandlerUtil? get() = controller.connectHandler
    /** Completed with the data URL the page builds for a `blob:` download ([buildUrl]). */
    var blobResult: CompletableDeferred<String?>? = null
    /** Completed with the result of a download the page awaits. */
    var pendingResult: CompletableDeferred<Any?>? = null
    /**
     * The session clearer is made with the callback and works on the same controller.
     */
    override val clearer = SessionClearer(controller)
    /** The page's data store (`NATIVE_DATA_STORE`). */
    val queryService by lazy { QueryService(controller.activity) }

    /**
     * The user session store is initialized before any message can reach it.
     */
    init {
        UserSessionManager.init(controller.activity)
    }

    @JavascriptInterface
    fun postMessage(message: String?) {
        // This runs on the WebView's bridge thread. Only valid JSON is handed on; null or
        // malformed messages return silently.
        val json = try {
            JSONObject(message ?: return)
        } catch (e: Exception) {
            return
        }
        // Commands touch views and the WebView, so they run on the UI thread.
        activity.runOnUiThread {
            try {
                JsCommands.dispatch(this, json)
            } catch (e: Exception) {
                // A message with missing or wrong fields is dropped.
                Log.w("WebToNativeInterface", "Ignored message $json", e)
            }
        }
    }

    /** The page's answer to [buildUrl]: the blob's content as a data URL (null on failure). */
    @JavascriptInterface
    fun blobResult(dataUrl: String?) {
        // With no pending blob request the answer is dropped. A second answer changes nothing,
        // since a deferred completes only once.
        blobResult?.complete(dataUrl)
    }

    /** Creates the connect (chat) handler once. */
    fun ensureConnectHandler() {
        // The handler is kept on the controller, so later calls reuse it.
        if (controller.connectHandler == null) controller.connectHandler = OrufyConnectHandlerUtil()
    }

    /** Replies to the page from any thread. */
    fun respond(json: JSONObject) {
        // evaluateJavascript must run on the UI thread, so the reply is posted there.
        activity.runOnUiThread { deliver(json) }
    }

    /** Hands [json] to the page's `onNativeMessage` (on the UI thread). */
    fun deliver(json: JSONObject) {
        // The JSON text is inlined as a JS object literal. The guard skips pages without
        // onNativeMessage, and there is no reply when the WebView is null.
        controller.webView?.evaluateJavascript(
            "window.onNativeMessage && window.onNativeMessage($json)", null
        )
    }

    fun onMessage(json: JSONObject) = deliver(json)

    /** Same as [respond]; the name the component handlers use. */
    fun sendResult(json: JSONObject) = respond(json)

    /** A `javascript:` URL that reads the blob at [url] and hands it back through [blobResult]. */
    fun buildUrl(url: String, ua: String): String =
        "javascript:(function(){var x=new XMLHttpRequest();x.open('GET','$url',true);" +
            "x.responseType='blob';x.onload=function(){var r=new FileReader();" +
            "r.onloadend=function(){WebToNativeInterface.blobResult(r.result)};r.readAsDataURL(x.response)};" +
            "x.onerror=function(){WebToNativeInterface.blobResult(null)};x.send()})()"
}
