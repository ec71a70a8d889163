package app.state

import app.webview.WebViewController

/** The running activity's controller, for code that has none at hand. */
object ControllerHolder {
    /**
     * Null until assigned. There is one slot, so assigning a new controller replaces the old one.
     */
    @JvmField var current: WebViewController? = null
}
