package app.wrapper

import app.callbacks.ComposerEmptyHolder
import app.webview.DataObjectCallback
import app.webview.WebViewController
import com.evrodex.MainActivity
import app.subscription.PlayerIdRequester as PushInitializer

/**
 * Kind 14: the push set-up, a [PushInitializer] over the OneSignal app id; the other kinds are in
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
