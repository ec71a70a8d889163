package app.actions

import app.webview.WebViewController

/** "Later" on the update sheet (kind 29): dismisses the sheet. */
class LaterClickAction(val kind: Int, val ctrl: WebViewController) : () -> Unit {
    /**
     * With no update helper, the tap does nothing.
     */
    override fun invoke() {
        ctrl.inAppUpdateHelper?.dismiss()
    }
}
