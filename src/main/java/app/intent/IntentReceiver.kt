package app.intent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.startup.LambdaDispatcher

class IntentReceiver(private val downloadManager: DownloadManager, private val dispatcher : LambdaDispatcher) : BroadcastReceiver() {
    override fun onReceive(ctxt: Context, intent: Intent) {
        val manager = downloadManager
        if (manager.state.appConfig?.openFileAfterDownload == true) {
            manager.enqueue(manager.toRequest(intent))
        } else {
            // Keep the intent until a pending URL can be handed on
            manager.pendingIntent = intent
            manager.pendingUrl?.let { dispatcher(it) }
        }
    }
}
