package app.webview

/** The "WebToNativeInterface" object that the page's scripts call. */
class JsCallback(val controller: WebViewController)
