// Stand-in for the OneSignal SDK's click listener types (com.onesignal.notifications, not served in
// this build): the members the app's listener reads.
package com.onesignal.notifications

import org.json.JSONObject

interface INotificationClickListener {
    fun onClick(event: INotificationClickEvent)
}

interface INotificationClickEvent {
    val notification: INotification
}

interface INotification {
    val notificationId: String
    val launchURL: String?
    val additionalData: JSONObject?
}
