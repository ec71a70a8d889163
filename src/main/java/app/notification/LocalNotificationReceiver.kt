package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.state.ControllerHolder
import app.ui3.ThemeUtils
import app.webview.ApiHelper
import com.evrodex.MainActivity
import com.evrodex.feature_onesignal.NotificationDismissReceiver

/**
 * Posts the local notification that [NotificationTimer] scheduled, on the channel "MYCHANNEL". A tap
 * opens the app; dismissing it reaches [NotificationDismissReceiver] (`w2n_notif_id`, `w2n_notif_fp`).
 * With `disableNotificationInForeground` nothing is posted while the app is on screen.
 */
class LocalNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // This is 0 when the extra is missing. The time keys the notification id and both
        // PendingIntents.
        val at = intent.getLongExtra("notificationTime", 0L)
        val ctrl = ControllerHolder.current
        // Foreground means the activity is at least RESUMED. No controller or no activity counts
        // as background.
        val foreground = ctrl?.activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
        // ctrl!! cannot fail here: foreground is true only with a non-null ctrl.
        if (foreground && ctrl!!.appConfig?.disableNotificationInForeground == true) return

        val manager = context.getSystemService(NotificationManager::class.java)!!
        // An existing channel is kept as it is, so this can run before every post.
        manager.createNotificationChannel(ApiHelper.createDefaultChannel())
        // In the foreground the builder comes from the activity; otherwise a plain builder on this
        // context gets the channel id.
        val builder = if (foreground) ApiHelper.createNotificationBuilder(ctrl!!.activity)
        else ApiHelper.setChannelId(Notification.Builder(context))

        val id = "local-$at"
        val title = context.applicationInfo.loadLabel(context.packageManager).toString()
        // The same title and time always give the same hex fingerprint, which the dismiss receiver
        // gets with the id.
        val fingerprint = "$title|$at".hashCode().toString(16)
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        val open = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val dismissed = Intent(context, NotificationDismissReceiver::class.java)
            .putExtra("w2n_notif_id", id).putExtra("w2n_notif_fp", fingerprint)
        val notification = builder
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, at.toInt(), open, flags))
            .setDeleteIntent(PendingIntent.getBroadcast(context, at.toInt(), dismissed, flags))
            .build()
        // The id is recorded before posting. Posting uses its hash, so a second post for the same
        // time replaces the first.
        ThemeUtils.addShownNotification(context, id)
        manager.notify(id.hashCode(), notification)
    }
}
