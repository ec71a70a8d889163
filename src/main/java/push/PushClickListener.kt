package push

import app.subscription.PlayerIdRequester
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener

/**
 * On a notification tap: its launch URL goes to the requester's launchUrlCallback (DataObjectCallback
 * 9: becomes startUrl and loads), its JSON payload to callback (DataObjectCallback 10: to the page).
 */
class PushClickListener(private val requester: PlayerIdRequester) : INotificationClickListener {
    override fun onClick(event: INotificationClickEvent) {
        val notification = event.notification
        // Both callbacks run on the UI thread, launch URL before payload. Either is skipped when
        // absent.
        requester.appActivity.runOnUiThread {
            notification.launchURL?.let { requester.launchUrlCallback.invoke(it) }
            notification.additionalData?.let { requester.callback.invoke(it) }
        }
    }
}
