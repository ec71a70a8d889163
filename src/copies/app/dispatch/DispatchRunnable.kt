/*
 * Packs a kind code and two untyped arguments into one Runnable, so callers can post any of these
 * small jobs to a handler, executor, thread or UI queue without writing a class for each job.
 * Kinds 0 to 28 each select their own branch, and any other value, including 29, runs the wake
 * lock release branch at the end. Each branch casts its arguments at run time, so a wrong type, or
 * a null where a non-null type is cast, throws. The class keeps no state of its own: branches read
 * and write fields of the objects passed in. Kind 28 chains to kind 29 by starting a thread with a
 * fresh instance, and kinds 9 and 10 both work on a controller reached through a JsBridge.
 */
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
    /**
     * No branch returns a value; results leave through callbacks, listeners, services or fields of
     * the arguments, on whichever thread this instance was posted to.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The holder's owner must be a CallbackOwner, and the result goes to that owner's
                // callbacks.
                val holder = first as ViewHolder
                val result = second as ResultCallback
                (holder.owner as CallbackOwner).callbacks.dispatch(result)
            }
            1 -> {
                val task = first as RequestTask
                val session = second as Session
                synchronized(session) {}
                // The event time is built for the period the player is currently reading, then
                // sent under event id 1020 with an invocation that carries the session and the
                // value 25.
                val analytics = task.playerSession.player.analytics
                val eventTime = analytics.generateEventTime(analytics.periodQueue.readingPeriod as PeriodId)
                analytics.sendEvent(eventTime, 1020, EventInvocation(eventTime, session, 25))
            }
            2 -> {
                val task = first as RequestTask
                val listener = second as PlayerListener
                WakeLockHolder.dispatchEvent(task.playerSession.player.callbackList, listener)
            }
            3 -> {
                val task = first as RequestTask
                val result = second as ResultCallback
                // The result reaches the player's listenerSet under event id 25, wrapped in a
                // ResultRunnable.
                task.playerSession.player.listenerSet.sendEvent(25, ResultRunnable(result))
            }
            4 -> {
                val holder = first as TextureHolder
                val surfaceTexture = second as SurfaceTexture
                // The old texture and surface are read before the fields are overwritten, so they
                // can still be released at the end.
                val previousSurfaceTexture = holder.surfaceTexture
                val previousSurface = holder.surface

                val surface = Surface(surfaceTexture)
                holder.surfaceTexture = surfaceTexture
                holder.surface = surface

                // Every listener's player moves to the new surface before the old one is released,
                // so no player keeps drawing to a released surface; on the first call both
                // previous values are null and nothing is released.
                holder.listeners.forEach { listener ->
                    listener.player.setVideoSurface(surface)
                }

                previousSurfaceTexture?.release()
                previousSurface?.release()
            }
            5 -> {
                val binding = first as LifecycleBinding
                val lifecycle = second as q_2
                // A disposed binding is never attached, and the lifecycle field is set before
                // a(binding) runs.
                if (!binding.disposed) {
                    binding.lifecycle = lifecycle
                    lifecycle.a(binding)
                }
            }
            6 -> {
                val url = first as String
                val request = second as UrlRequest
                // Only the request's target and options travel with the URL.
                UrlHandler.handle(url, request.target, request.options)
            }
            7 -> {
                val activity = first as com.evrodex.MainActivity
                val newConfig = second as android.content.res.Configuration
                // Without a feature holder the configuration change is dropped.
                val holder: Holder? = activity.featureHolder
                if (holder != null) {
                    holder.delegate.onConfigurationChanged(newConfig)
                }
            }
            8 -> {
                val activity = first as com.evrodex.MainActivity
                val bundle = second as Bundle
                // The service starts only when all three hold: background service enabled in
                // config, page not marked visible, and tracking on.
                if (activity.dataObject.getAppConfig().backgroundService?.data?.enabled == true) {
                    if (!activity.dataObject.isVisible && activity.dataObject.isTracking) {
                        activity.dataObject.getWebView()
                        val serviceIntent = Intent(activity, BaseService::class.java)
                        serviceIntent.action = "start_web_view_service"
                        serviceIntent.putExtra("bundle", bundle)

                        // The url extra is added only when a web view exists and has a URL.
                        val url = activity.dataObject.getWebView()?.url
                        if (url != null) {
                            serviceIntent.putExtra("url", activity.dataObject.getWebView()?.url)
                        }
                        activity.startService(serviceIntent)

                        // Marking the page visible stops a repeat call from starting the service a
                        // second time.
                        activity.dataObject.isVisible = true

                        // Loading stops only after the intent has captured the current URL.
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

                // The list is rebuilt on each call, so an empty array leaves it empty.
                targetList.clear()

                // A non-empty array puts a url entry holding the current page URL ahead of the
                // hide entries.
                if (data.length() > 0) {
                    targetList.removeIf { item -> item.containsKey("url") }
                    val url = controller.getWebView()?.url.toString()
                    targetList.add(mapOf("url" to url))
                }

                // Example: ["Header", "admob", "header"] lowercases to header, admob, header; the
                // second header removes the first entry, so the list ends as url, hide admob, hide
                // header. Each known name whose feature is configured posts a
                // WebViewActionRunnable with its action code to the UI thread, and a repeated name
                // posts again; unknown names are only recorded.
                for (i in 0 until data.length()) {
                    val componentName = data.getString(i).lowercase()
                    targetList.removeIf { item -> item["hide"] == componentName }
                    targetList.add(mapOf("hide" to componentName))

                    when (componentName) {
                        "secondary_navigation" -> if (controller.getAppConfig().secondaryNavigation?.data?.items != null) {
                            controller.secondaryNavigationVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 10))
                        }
                        "admob" -> {
                            val admobShow = controller.getAppConfig().admob?.data != null
                            // Either a configured banner view or any native view is enough to hide
                            // ads.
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
                // Any exception while building or sending becomes an error object of type
                // getComponentStatus, so the script still gets a reply; a null message is sent as
                // Unknown error.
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
            11 -> {
                val runnable = first as Runnable
                val executor = second as c0_2
                // executor.a() sits in finally so it runs even when the runnable throws; kind 22
                // does the same with the arguments in the opposite order.
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }
            12 -> {
                // Kinds 12 to 17 only cast their arguments and pass them to static helpers of the
                // named classes.
                TimeLimiter.a(first as TimeLimiter, second as StartStopToken)
            }
            13 -> {
                ConstraintTracker.a(first as List<*>, second as ConstraintTracker<*>)
            }
            14 -> {
                CancelWorkRunnable.d(first as WorkManagerImpl, second as UUID)
            }
            15 -> {
                CancelWorkRunnable.f(first as WorkDatabase, second as WorkManagerImpl)
            }
            16 -> {
                com.onesignal.internal.c_2.a(
                    first as com.onesignal.internal.c_2,
                    second as com.onesignal.user.internal.e_2.a_2
                )
            }
            17 -> {
                com.onesignal.internal.c_2.b(
                    first as com.onesignal.internal.c_2,
                    second as com.onesignal.user.internal.d_2.a_2
                )
            }
            18 -> {
                val activity = first as HostActivity
                val dispatcher = second as BackDispatcher
                // The observer is created with kind 1 and holds both the dispatcher and the
                // activity.
                activity.lifecycle.a(LifecycleObserverDispatch(1, dispatcher, activity))
            }
            19 -> {
                val queue = first as TaskQueue
                val task = second as QueuedTask
                // The task is prepared before it is added, so anything taking from the pending
                // deque never sees an unprepared task.
                task.prepare()
                (queue.pending as ConcurrentLinkedDeque<QueuedTask>).add(task)
            }
            20 -> {
                val service = first as JobInfoSchedulerService
                val jobParameters = second as JobParameters
                // Passing false tells the job scheduler the job is done and should not be
                // rescheduled.
                service.jobFinished(jobParameters, false)
            }
            21 -> {
                val handler = first as RequestHandler
                val request = second as Request
                handler.handle(request)
            }
            22 -> {
                val executor = first as c0_2
                val runnable = second as Runnable
                try {
                    runnable.run()
                } finally {
                    executor.a()
                }
            }
            23 -> {
                val context = first as Context
                val conditionVariable = second as ConditionVariable
                // The audio manager is stored before the condition opens, so a thread blocked on
                // it finds the field set once it wakes; a missing service stores null.
                AudioManagerCompat.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                conditionVariable.open()
            }
            24 -> {
                val controller = first as WebViewController
                val channelUrl = second as String
                try {
                    val intent = android.content.Intent(
                        controller.context,
                        Class.forName("com.evrodex.feature_send_bird.SendBirdChannelActivity")
                    )
                    intent.putExtra("KEY_CHANNEL_URL", channelUrl)
                    intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    controller.context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            25 -> {
                val holder = first as StateHolder
                val updater = second as StateUpdater
                val updated = updater.apply(holder.state)
                holder.state = updated
                val update = StateUpdate(holder, updated, 0)
                val wrapper = holder.handler as HandlerWrapper
                // Only post while the handler's thread is still running.
                if (wrapper.handler.looper.thread.isAlive) {
                    wrapper.post(update)
                }
            }
            26 -> {
                val observer = first as NetworkTypeObserver
                val context = second as Context
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // A new NetworkTypeReceiver wrapping the observer handles each connectivity change
                // broadcast.
                context.registerReceiver(NetworkTypeReceiver(observer), filter)
            }
            27 -> {
                val receiver = first as NetworkTypeReceiver
                val context = second as Context
                val observer = receiver.observer
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                // 0 unknown, 1 offline, 2 wifi, 3 2G, 4 3G, 5 4G, 6 other cellular, 7 ethernet, 8 other, 9 5G SA
                val networkType: Int = run {
                    // Example: a connected mobile network with subtype HSPA gives 4, a
                    // SecurityException while reading the active network gives 0, and an absent or
                    // disconnected network gives 1.
                    if (connectivityManager == null) {
                        return@run 0
                    }
                    val activeNetworkInfo = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                        return@run 1
                    }
                    when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> 2
                        ConnectivityManager.TYPE_WIMAX -> 5
                        ConnectivityManager.TYPE_ETHERNET -> 7
                        ConnectivityManager.TYPE_MOBILE,
                        ConnectivityManager.TYPE_MOBILE_DUN,
                        ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                            when (activeNetworkInfo.subtype) {
                                TelephonyManager.NETWORK_TYPE_GPRS,
                                TelephonyManager.NETWORK_TYPE_EDGE -> 3
                                TelephonyManager.NETWORK_TYPE_UMTS,
                                TelephonyManager.NETWORK_TYPE_CDMA,
                                TelephonyManager.NETWORK_TYPE_EVDO_0,
                                TelephonyManager.NETWORK_TYPE_EVDO_A,
                                TelephonyManager.NETWORK_TYPE_1xRTT,
                                TelephonyManager.NETWORK_TYPE_HSDPA,
                                TelephonyManager.NETWORK_TYPE_HSUPA,
                                TelephonyManager.NETWORK_TYPE_HSPA,
                                TelephonyManager.NETWORK_TYPE_IDEN,
                                TelephonyManager.NETWORK_TYPE_EVDO_B,
                                TelephonyManager.NETWORK_TYPE_EHRPD,
                                TelephonyManager.NETWORK_TYPE_HSPAP,
                                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                                TelephonyManager.NETWORK_TYPE_LTE -> 5
                                TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                                // NR maps to 9 only on API 29 and above; earlier versions get 0.
                                TelephonyManager.NETWORK_TYPE_NR -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                                else -> 6
                            }
                        }
                        else -> 8
                    }
                }

                // On API 31 and above a result of 5 is not reported here: a DisplayInfoCallback
                // for the observer is registered on its executor and then unregistered, and 5 is
                // reported directly only if that throws a RuntimeException. Every other result
                // goes straight to updateNetworkType.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = DisplayInfoCallback(observer)
                        telephonyManager.registerTelephonyCallback(observer.executor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        observer.updateNetworkType(5)
                    }
                } else {
                    observer.updateNetworkType(networkType)
                }
            }
            28 -> {
                val manager = first as WakeLockManager
                val enable = second as AtomicBoolean
                // A named thread starts only while the flag is set, running kind 29, which lands
                // in the else branch, with the holder and the same flag.
                val holder = manager.holder as WakeLockHolder
                if (enable.get()) {
                    Thread(DispatchRunnable(29, holder, enable), "ExoPlayer:WakeLockManager").start()
                }
            }
            else -> {
                val holder = first as WakeLockHolder
                val enable = second as AtomicBoolean
                // The flag is read again under the holder's lock, so a flag cleared between kind
                // 28 and this thread leaves the wake lock held.
                synchronized(holder) {
                    if (enable.get()) {
                        val wakeLock: PowerManager.WakeLock? = holder.wakeLock as PowerManager.WakeLock?
                        wakeLock?.release()
                    }
                }
            }
        }
    }
}
