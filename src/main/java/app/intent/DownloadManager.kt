package app.intent

import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.data.DownloadItem
import app.startup.LambdaDispatcher
import app.webview.WebViewController
import android.app.DownloadManager as SystemDownloadManager

/**
 * Bridge to the system download manager: listens for the completion of the download the app
 * handed to it ([IntentReceiver]) and opens the file, or keeps the completion and shows the
 * download screen.
 */
class DownloadManager(@JvmField val state: WebViewController) {
    /** A completion that is handled later (on the download screen). */
    var pendingIntent: Intent? = null
    /** The URL of the download in progress. */
    var pendingUrl: String? = null
    private var receiver: IntentReceiver? = null

    /** Listens for the completion of the download of [url]. */
    fun watch(url: String) {
        pendingUrl = url
        // Only one receiver is registered at a time. The previous one is unregistered before its
        // replacement is registered.
        receiver?.let { state.activity.unregisterReceiver(it) }
        receiver = IntentReceiver(this, LambdaDispatcher(1, DownloadItem(url), state)).also {
            // The completion comes from the system's download provider, another app.
            ContextCompat.registerReceiver(
                state.activity, it, IntentFilter(SystemDownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED,
            )
        }
    }

    /** The view request for the file a completion [intent] names; null when it has none. */
    fun toRequest(intent: Intent): Intent? {
        // When the extra is missing the id is -1. No download has that id, so no URI comes back
        // and the result is null.
        val id = intent.getLongExtra(SystemDownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val system = state.activity.getSystemService(SystemDownloadManager::class.java) ?: return null
        val uri = system.getUriForDownloadedFile(id) ?: return null
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, system.getMimeTypeForDownloadedFile(id))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** Opens the file of [request] (see [toRequest]). */
    fun enqueue(request: Intent?) {
        request?.let { state.activity.startActivity(it) }
    }

    /**
     * Same as toRequest. Both names lead to the same view request.
     */
    fun resolveIntent(intent: Intent): Intent? = toRequest(intent)

    /** Handles a kept completion: its file is opened. */
    fun handleResult(request: Intent?) = enqueue(request)
}
