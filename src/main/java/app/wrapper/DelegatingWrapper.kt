package app.wrapper

import app.callbacks.ComposerEmptyHolder
import app.webview.DataObjectCallback
import app.webview.WebViewController
import com.evrodex.MainActivity
import app.subscription.PlayerIdRequester

/**
 * Kind 14: the push set-up, a [PlayerIdRequester] over the OneSignal app id; the other kinds are in
 * src/copies at this path.
 */
class DelegatingWrapper {

    @JvmField
    val kind: Int

    @JvmField
    val delegate: Any?

    constructor(
        activity: MainActivity,
        oneSignalAppId: String,
        launchUrlCallback: DataObjectCallback,
        unusedCallback: ComposerEmptyHolder?,
        callback: DataObjectCallback,
        promptOnLaunch: Boolean?,
        controller: WebViewController?
    ) {
        this.kind = 14
        val optInOptOut: Boolean? = controller?.appConfig?.onesignalNotificationOptInOptOut
        this.delegate = PlayerIdRequester(activity, oneSignalAppId, launchUrlCallback, unusedCallback, callback, promptOnLaunch, optInOptOut)
    }
}
