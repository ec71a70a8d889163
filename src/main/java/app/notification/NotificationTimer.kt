package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Schedules the app's local notification for the time in the launching intent's `notificationTime`
 * extra (epoch milliseconds): an alarm that hands [LocalNotificationReceiver] the time, which posts
 * the notification then, also when the app is no longer running.
 */
class NotificationTimer(private val context: Context) {
    fun schedule(millis: String) {
        // Surrounding spaces are ignored; blank or non-numeric text schedules nothing.
        val at = millis.trim().toLongOrNull() ?: return
        val intent = Intent(context, LocalNotificationReceiver::class.java).putExtra("notificationTime", at)
        val alarm = PendingIntent.getBroadcast(
            context, at.toInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // RTC_WAKEUP wakes the device at wall-clock time `at`. set() is inexact, so delivery may
        // come later.
        context.getSystemService(AlarmManager::class.java)!!.set(AlarmManager.RTC_WAKEUP, at, alarm)
    }
}
