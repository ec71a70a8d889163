// Stand-in for the OneSignal SDK's public facade (com.onesignal.OneSignal, not served in this build):
// only the members the app calls. No push service is reachable here, so nothing is delivered; like the
// SDK, init creates the device's push subscription with a fresh id (none before init). The managers
// keep what the app registers (click listeners, triggers) so that a notification click can be handed
// to the app's own listener.
package com.onesignal

import android.content.Context
import com.onesignal.debug.LogLevel
import com.onesignal.notifications.INotificationClickListener

object OneSignal {
    /** The app id given to [initWithContext]; null until then. */
    var appId: String? = null
        private set

    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
        // Set at once here; the SDK gets the id later from its backend.
        if (User.pushSubscription.id == null) User.pushSubscription.id = java.util.UUID.randomUUID().toString()
    }

    object Debug {
        var logLevel: LogLevel = LogLevel.WARN
    }

    object Notifications {
        /** The registered click listeners; a click on a notification is handed to each. */
        val clickListeners: MutableList<INotificationClickListener> = mutableListOf()

        fun addClickListener(listener: INotificationClickListener) {
            clickListeners.add(listener)
        }
    }

    object InAppMessages {
        val triggers: MutableMap<String, String> = mutableMapOf()

        fun addTrigger(key: String, value: String) {
            triggers[key] = value
        }
    }

    object User {
        val pushSubscription = PushSubscription()
    }

    /** The device's push subscription; its id is created by [initWithContext]. */
    class PushSubscription {
        var id: String? = null
            internal set
    }
}
