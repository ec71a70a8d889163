package app.webview

/** Runs [script] in the page of [callback]'s controller (kind 14: the console echo of a reply). */
class ScriptRunnable(val callback: JsCallback, val script: String, val kind: Int) : Runnable {
    override fun run() {
        // Does nothing while the controller has no WebView. The script's result is discarded.
        callback.controller.webView?.evaluateJavascript(script, null)
    }
}
