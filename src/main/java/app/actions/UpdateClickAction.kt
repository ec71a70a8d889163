package app.actions

import app.webview.WebViewController
import com.evrodex.MainActivity

/** "Update now" on the update sheet: starts the update flow. */
class UpdateClickAction(val activity: MainActivity, val ctrl: WebViewController) : () -> Unit {
    /**
     * With no update helper, the tap does nothing; the activity is passed to the flow.
     */
    override fun invoke() {
        ctrl.inAppUpdateHelper?.startUpdate(activity)
    }
}
