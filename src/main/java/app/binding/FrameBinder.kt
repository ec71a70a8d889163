package app.binding

import app.webview.WebViewController

/** Binds the controller's frame to the keyboard's visibility. */
class FrameBinder(val webViewController: WebViewController)
