/*
 * Forwards an HMS notification-open intent to HmsOpenIntentProcessor, but only when
 * OneSignalServices reports that setup with the application context succeeded.
 */
package app.onesignal

import android.content.Intent
import com.onesignal.NotificationOpenedActivityHMS
import notifications.HmsOpenIntentProcessor

object HmsOpenIntentHandler {
    suspend fun handle(activity: NotificationOpenedActivityHMS, intent: Intent) {
        if (OneSignalServices.initServices(activity.applicationContext)) {
            OneSignalServices.getTypedServices().getService(HmsOpenIntentProcessor::class.java)
                .handleHMSNotificationOpenIntent(activity, intent)
        }
    }
}
