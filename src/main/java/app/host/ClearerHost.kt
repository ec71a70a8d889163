package app.host

/** Owner of the clearer that [app.webview.WebViewClearRunnable] modes 1 and above use. */
interface ClearerHost {
    /**
     * Typed Any?, so users cast it to the type they expect before use.
     */
    val clearer: Any?
}
