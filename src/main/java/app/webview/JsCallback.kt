package app.webview

/** The "WebToNativeInterface" object that the page's scripts call. */
class JsCallback(@JvmField val controller: WebViewController) {
    /** The same controller under the name its handlers use. */
    @JvmField val webViewController: WebViewController = controller
}
