package app.dispatch

import app.helpers.UrlHandler
import app.webview.BaseService
import app.webview.UrlRequest
import app.webview.WebViewController
import app.ui.Holder
import android.content.Intent
import android.os.Bundle
import com.evrodex.MainActivity


/**
 * Runs one of several small tasks, selected by [kind], on the two given arguments.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                val url = first as String
                val request = second as UrlRequest
                UrlHandler.handle(url, request.target, request.options)
            }
            7 -> {
                val activity = first as com.evrodex.MainActivity
                val newConfig = second as android.content.res.Configuration
                val holder: Holder? = activity.featureHolder
                // Configuration changes are only forwarded while the activity has a feature
                // holder; otherwise they are ignored.
                if (holder != null) {
                    holder.delegate.onConfigurationChanged(newConfig)
                }
            }
        }
    }
}
