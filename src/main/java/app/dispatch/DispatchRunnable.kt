/*
 * Runs one of five jobs, picked by a kind code, on two untyped arguments: forwarding a
 * configuration change, starting the background web view service, hiding page components named by
 * a script, reporting component status, and opening an activity loaded by class name. Each branch
 * casts its arguments at run time, so a wrong type throws. Kind 9 writes the controller's
 * componentStates list and visibility flags and posts UI actions, while kind 10 passes the
 * controller to AppUtils.buildStatusJson and sends the result back through the callback. Any kind
 * other than 7, 8, 9, 10 and 24 throws IllegalArgumentException naming the kind.
 */
package app.dispatch

import app.web.support.AppUtils
import app.webview.JsCallback
import app.webview.WebViewActionRunnable
import app.webview.WebViewController
import org.json.JSONArray
import app.webview.BaseService
import android.content.Intent
import android.os.Bundle
import app.ui.Holder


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
            7 -> {
                val activity = first as com.evrodex.MainActivity
                val newConfig = second as android.content.res.Configuration
                // A null feature holder drops the configuration change.
                val holder: Holder? = activity.featureHolder
                if (holder != null) {
                    holder.delegate.onConfigurationChanged(newConfig)
                }
            }
            8 -> {
                val activity = first as com.evrodex.MainActivity
                val bundle = second as Bundle
                // The service is started only when background service is enabled in config, the
                // page is not already visible and tracking is on. Setting isVisible to true
                // afterwards stops a repeat call from starting it again until the app comes
                // back to the front (MainActivity.onResume clears it).
                if (activity.dataObject.appConfig?.BG_APP_AS_SERVICE?.data?.enabled == true) {
                    if (!activity.dataObject.isVisible && activity.dataObject.isTracking) {
                        val serviceIntent = Intent(activity, BaseService::class.java)
                        serviceIntent.action = "start_web_view_service"
                        serviceIntent.putExtra("bundle", bundle)

                        // The url extra is added only when a web view exists and has a URL.
                        val url = activity.dataObject.webView?.url
                        if (url != null) {
                            serviceIntent.putExtra("url", activity.dataObject.webView?.url)
                        }
                        activity.startService(serviceIntent)

                        activity.dataObject.isVisible = true

                        // Loading stops only after the intent has captured the URL.
                        activity.dataObject.webView?.stopLoading()
                    }
                }
            }
            9 -> {
                val bridge = first as JsCallback
                val data = second as JSONArray
                val controller = bridge.controller
                val activity = bridge.activity
                val targetList = controller.componentStates

                targetList.clear()

                // The list is rebuilt on each call. A single "url" entry with the current page URL
                // is added only when at least one name is given and a page is loaded, so an empty
                // array leaves the list empty.
                if (data.length() > 0) {
                    targetList.removeIf { item -> item.containsKey("url") }
                    controller.webView?.url?.let { targetList.add(mapOf("url" to it)) }
                }

                // Example: ["Admob", "header", "admob"] gives url, hide header, hide admob,
                // because a repeated name removes its earlier entry; a known name whose feature is
                // present posts its action code to the UI thread, and unknown names are only
                // recorded.
                for (i in 0 until data.length()) {
                    val componentName = data.getString(i).lowercase()
                    targetList.removeIf { item -> item["hide"] == componentName }
                    targetList.add(mapOf("hide" to componentName))

                    when (componentName) {
                        "secondary_navigation" -> if (controller.appConfig?.SECONDARY_NAVIGATION?.data?.items != null) {
                            controller.secondaryNavigationVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 10))
                        }
                        "admob" -> {
                            val admobShow = controller.appConfig?.admobAds?.data != null
                            // Either a configured banner view or any native view is enough to hide
                            // ads.
                            if ((admobShow && controller.admobBannerView != null) || controller.admobNativeView != null) {
                                controller.admobVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 11))
                            }
                        }
                        "floating_button" -> if (controller.appConfig?.floatingButton != null) {
                            controller.floatingButtonVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 12))
                        }
                        "connect" -> {
                            val showFlag: Boolean = controller.appConfig?.connectData?.data?.enabled == true
                            if (showFlag) {
                                controller.connectVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 14))
                            }
                        }
                        "bottom_navigation" -> {
                            val len = controller.appConfig?.bottomNavigation?.items?.size ?: 0

                            if (len > 0) {
                                controller.bottomNavigationVisible = false
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 15))
                            }
                        }
                        "advanced_bottom_navigation" -> if (controller.authInfo != null) {
                            controller.advancedBottomNavigationVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 16))
                        }
                        "header" -> if (controller.dialogInfo != null) {
                            controller.headerVisible = false
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 7))
                        }
                        "floating_action_menu" -> if (controller.floatingActionMenu != null) {
                            activity.runOnUiThread(WebViewActionRunnable(bridge, 8))
                        }
                        "metads" -> {
                            val metAdsFlag: Boolean = controller.appConfig?.META_ADS?.data?.enabled == true
                            if ((metAdsFlag && controller.metAdsBannerView != null) || controller.metAdsNativeView != null) {
                                activity.runOnUiThread(WebViewActionRunnable(bridge, 9))
                            }
                        }
                    }
                }
            }
            10 -> {
                val bridge = first as JsCallback
                val filter = second as List<String>
                // Any exception becomes an error object of type getComponentStatus, so the script
                // still gets a reply; a null message is sent as Unknown error.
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
            24 -> {
                val controller = first as WebViewController
                val channelUrl = second as String
                try {
                    // The activity class is looked up by name at run time; if it is absent, the
                    // exception is caught and printed and nothing starts.
                    val intent = android.content.Intent(
                        controller.appContext,
                        Class.forName("com.evrodex.feature_send_bird.SendBirdChannelActivity")
                    )
                    intent.putExtra("KEY_CHANNEL_URL", channelUrl)
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that is not an Activity.
                    intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    controller.appContext.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The other kinds are in src/copies.
            else -> throw IllegalArgumentException("DispatchRunnable kind $kind")
        }
    }
}
