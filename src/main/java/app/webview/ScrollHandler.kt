package app.webview

import com.evrodex.MainActivity

/** Scroll handling of the bars around the WebView. */
class ScrollHandler(val dataObject: WebViewController, val activity: MainActivity)
