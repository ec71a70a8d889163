package app.webview

/** Lazy initialisers of the controller: kind 0 builds its KioskManager. */
class WebViewInit(val dataObject: WebViewController, val kind: Int) : () -> Any {
    /**
     * Any kind other than 0 yields Unit, so callers must cast the result.
     */
    override fun invoke(): Any = when (kind) {
        0 -> KioskManager(dataObject)
        else -> Unit
    }
}
