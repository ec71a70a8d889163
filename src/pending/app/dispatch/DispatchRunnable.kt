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
            8 -> {
                val activity = first as com.evrodex.MainActivity
                val bundle = second as Bundle
                // The service is started only when background service is enabled in config, the
                // page is not already visible and tracking is on. Setting isVisible to true
                // afterwards stops a repeat call from starting it again until that flag is
                // cleared.
                if (activity.dataObject.getAppConfig().backgroundService?.data?.enabled == true) {
                    if (!activity.dataObject.isVisible && activity.dataObject.isTracking) {
                        activity.dataObject.getWebView()
                        val serviceIntent = Intent(activity, BaseService::class.java)
                        serviceIntent.action = "start_web_view_service"
                        serviceIntent.putExtra("bundle", bundle)

                        val url = activity.dataObject.getWebView()?.url
                        // The URL extra is only added when the web view has a URL, so the service
                        // must cope with it being absent.
                        if (url != null) {
                            serviceIntent.putExtra("url", activity.dataObject.getWebView()?.url)
                        }
                        activity.startService(serviceIntent)

                        activity.dataObject.isVisible = true

                        // Loading stops only after the intent has been sent, so the URL captured
                        // above is the one in progress.
                        activity.dataObject.getWebView()?.stopLoading()
                    }
                }
            }
        }
    }
}
