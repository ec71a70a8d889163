package app.dispatch

import app.activity.BackDispatcher
import app.activity.HostActivity
import app.audio.AudioManagerCompat
import app.compose.LifecycleBinding
import app.dispatch.ViewHolder
import app.events.EventInvocation
import app.handlers.RequestHandler
import app.helpers.UrlHandler
import app.media.ResultCallback
import app.observers.LifecycleObserverDispatch
import app.player.PlayerListener
import app.player.ResultRunnable
import app.player.Session
import app.player.StateUpdater
import app.power.WakeLockHolder
import app.queue.TaskQueue
import app.requests.Request
import app.source.PeriodId
import app.state.StateHolder
import app.tasks.QueuedTask
import app.util.ConditionVariable
import app.util.DisplayInfoCallback
import app.util.HandlerWrapper
import app.util.NetworkTypeObserver
import app.util.NetworkTypeReceiver
import app.util.StateUpdate
import app.video.TextureHolder
import app.wakelock.WakeLockManager
import app.web.support.AppUtils
import app.webview.BaseService
import app.webview.JsBridge
import app.webview.UrlRequest
import app.webview.WebViewActionRunnable
import app.webview.WebViewController
import app.ui.Holder
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.Surface
import androidx.lifecycle.q_2
import androidx.room.c0_2
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.CancelWorkRunnable
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.evrodex.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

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
            9 -> {
                val bridge = first as JsBridge
                val data = second as JSONArray
                val controller = bridge.controller
                val activity = bridge.activity
                val targetList = controller.componentStates

                targetList.clear()

                // The list is rebuilt on each call. A single "url" entry with the current page URL
                // is added only when at least one name is given, so an empty array leaves the list
                // empty.
                if (data.length() > 0) {
                    targetList.removeIf { item -> item.containsKey("url") }
                    val url = controller.getWebView()?.url.toString()
                    targetList.add(mapOf("url" to url))
                }

                // Names are lowercased, so matching is case-insensitive. Any earlier "hide" entry
                // for the same name is removed before it is added again, so a repeated name leaves
                // one entry. Unknown names are still recorded but trigger no UI action.
                for (i in 0 until data.length()) {
                    val componentName = data.getString(i).lowercase()
                    targetList.removeIf { item -> item["hide"] == componentName }
                    targetList.add(mapOf("hide" to componentName))

                    when (componentName) {
                        "secondary_navigation" -> if (controller.getAppConfig().secondaryNavigation?.data?.items != null) {
                            controller.secondaryNavigationVisible = false
                            // Each component maps to a fixed action code run on the UI thread. The
                            // visibility flag is cleared first, so the action sees the updated
                            // state.
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 10))
                        }
                        "admob" -> {
                            val admobShow = controller.getAppConfig().admob?.data != null
                            // The native view alone is enough to hide; the banner only counts when
                            // its config data is present.
                            if ((admobShow && controller.admobBannerView != null) || controller.admobNativeView != null) {
                                controller.admobVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 11))
                            }
                        }
                        "floating_button" -> if (controller.getAppConfig().floatingButton != null) {
                            controller.floatingButtonVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 12))
                        }
                        "connect" -> {
                            val showFlag: Boolean = controller.getAppConfig().connect?.data?.enabled == true
                            if (showFlag) {
                                controller.connectVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 14))
                            }
                        }
                        "bottom_navigation" -> {
                            val len = controller.getAppConfig().bottomNavigation?.items?.size ?: 0

                            if (len > 0) {
                                controller.bottomNavigationVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 15))
                            }
                        }
                        "advanced_bottom_navigation" -> if (controller.advancedBottomNavigation != null) {
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 16))
                        }
                        "header" -> if (controller.header != null) {
                            controller.headerVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 7))
                        }
                        "floating_action_menu" -> if (controller.floatingActionMenu != null) {
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 8))
                        }
                        "metads" -> {
                            val metAdsFlag: Boolean = controller.getAppConfig().metAds?.data?.enabled == true
                            if ((metAdsFlag && controller.metAdsBannerView != null) || controller.metAdsNativeView != null) {
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 9))
                            }
                        }
                    }
                }
            }
            10 -> {
                val bridge = first as JsBridge
                val filter = second as List<String>
                // Any failure is still answered. The bridge gets a JSON object typed
                // "getComponentStatus" with the message, or "Unknown error" when the message is
                // null.
                try {
                    val responseJson = AppUtils.buildStatusJson(bridge.controller, filter)
                    bridge.sendResult(responseJson)
                } catch (e: Exception) {
                    val errJson = org.json.JSONObject()
                    errJson.put("type", "getComponentStatus")
                    errJson.put("error", e.message ?: "Unknown error")
                    bridge.sendResult(errJson)
                }
            }
        }
    }
}
