package app.webview

/** State of one page of the WebView. */
class PageState
