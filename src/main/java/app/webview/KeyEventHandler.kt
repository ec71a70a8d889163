package app.webview

class KeyEventHandler(@JvmField val dataObject: WebViewController) {

    var keyHandlerReady = false
    var handlingEnabled = true

    /**
     * Asks the page whether `handleKeyEvent` is defined and hands the answer,
     * together with [keyCode] and [type], to [KeyEventCallback].
     */
    fun dispatchKeyEvent(keyCode: Int, type: String) {
        // With no WebView nothing is evaluated and the callback never runs.
        dataObject.webView?.evaluateJavascript(
            "typeof handleKeyEvent === 'function'",
            KeyEventCallback(this, type, keyCode)
        )
    }
}
