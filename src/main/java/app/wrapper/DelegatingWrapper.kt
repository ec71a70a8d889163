package app.wrapper

import app.callbacks.ComposerEmptyHolder
import app.webview.DataObjectCallback
import app.webview.WebViewController
import com.evrodex.MainActivity
import app.subscription.PlayerIdRequester as PushInitializer

/**
 * The app's case (kind 14: push set-up) of the first commit's merged DelegatingWrapper; its library
 * cases stand in src/copies at this path.
 */
class DelegatingWrapper {

    @JvmField
    val kind: Int

    @JvmField
    val delegate: Any?

    constructor(
        activity: MainActivity,
        oneSignalAppId: String,
        callback: DataObjectCallback,
        database: ComposerEmptyHolder?,
        fallbackCallback: DataObjectCallback,
        flag: Boolean?,
        configSource: WebViewController?
    ) {
        this.kind = 14
        val enabled: Boolean? = configSource?.appConfig?.onesignalNotificationOptInOptOut
        this.delegate = PushInitializer(activity, oneSignalAppId, callback, database, fallbackCallback, flag, enabled)
    }
}
