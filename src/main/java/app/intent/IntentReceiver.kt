/*
 * Broadcast receiver that turns the received intent into a download request and enqueues it when
 * the config asks to open files after download. Otherwise it stores the intent on the download
 * manager and dispatches any pending URL.
 */
package app.intent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.startup.LambdaDispatcher

class IntentReceiver(private val downloadManager: DownloadManager, private val dispatcher : LambdaDispatcher) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A null appConfig or a null flag counts as false and takes the else branch.
        if (downloadManager.state.appConfig?.openFileAfterDownload == true) {
            downloadManager.enqueue(downloadManager.toRequest(intent))
        } else {
            // Keep the intent until a pending URL can be handed on
            downloadManager.pendingIntent = intent
            // Nothing is dispatched while pendingUrl is null.
            downloadManager.pendingUrl?.let { dispatcher(it) }
        }
    }
}
