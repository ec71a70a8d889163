package com.evrodex.feature_onesignal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.ui2.markNotificationDismissed
import app.ui3.ThemeUtils

/**
 * BroadcastReceiver fired when a notification is dismissed.
 *
 * When called we:
 *   1. Log the event with oneSignalId + fingerprint.
 *   2. Mark the notification as dismissed and remove it from the shown set.
 */
class NotificationDismissReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Local wall-clock time, used only in the log output.
        val timestamp = java.text.SimpleDateFormat("HH:mm:ss.SSS", java.util.Locale.getDefault())
            .format(java.util.Date())

        // Extras read from the dismiss intent. A missing fingerprint logs as blank, while the id
        // stays nullable so the check below can reject it.
        val oneSignalId = intent.getStringExtra("w2n_notif_id")
        val fingerprint = intent.getStringExtra("w2n_notif_fp") ?: ""

        Log.w("W2N_NotifDismissRcvr", "══════════ W2N DISMISS RECEIVED ══════════")
        Log.w("W2N_NotifDismissRcvr", "  time        : $timestamp")
        Log.w("W2N_NotifDismissRcvr", "  oneSignalId : $oneSignalId")
        Log.w("W2N_NotifDismissRcvr", "  fingerprint : $fingerprint")
        Log.w("W2N_NotifDismissRcvr", "  → deleteIntent DID fire on this device")
        Log.w("W2N_NotifDismissRcvr", "══════════════════════════════════════════")

        // A null or blank id cannot be matched to a stored entry, so nothing is changed and only
        // an error is logged.
        if (!oneSignalId.isNullOrBlank()) {
            markNotificationDismissed(context, oneSignalId)

            // Also remove the id from the shown set.
            ThemeUtils.removeShownNotification(context, oneSignalId)

            Log.i("W2N_NotifDismissRcvr", "Marked dismissed + removed from shown: $oneSignalId")
        } else {
            Log.e(
                "W2N_NotifDismissRcvr",
                "EXTRA_NOTIFICATION_ID missing — cannot mark dismissed"
            )
        }
    }
}
