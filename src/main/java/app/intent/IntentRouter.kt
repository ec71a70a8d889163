/*
 * Routes incoming Android intents and builds the top-level Compose content around a
 * WebViewController that carries config, activity, web view and navigation state. showAppContent
 * attaches a NavHostController to the controller before PageContent draws, so later navigate calls
 * can reach it. handleIntent checks extras in a fixed order: url, closeApp, openURL, then deepLink
 * or else the data URI, then notificationTime. It sends each target to the web view, the
 * permission helper's navigator, a file downloader or a runnable on the UI thread. initPush builds
 * the push wrapper only when a OneSignal id is configured.
 */
package app.intent

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.content.PageContent
import android.app.Activity
import android.content.Intent
import android.util.Log
import app.dispatch.DispatchRunnable
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import app.download.FileDownloader
import app.util.StringUtils
import app.callbacks.ComposerEmptyHolder
import app.webview.DataObjectCallback
import app.wrapper.DelegatingWrapper
import app.notification.NotificationTimer
import app.webview.WebViewController

object IntentRouter {

    /**
     * One BlockScreenContent instance is held for the object's lifetime.
     */
    val blockScreenLambda: BlockScreenContent = BlockScreenContent()

    @Composable
    fun showAppContent(dataObject: WebViewController) {
        val navController: NavHostController = rememberNavController()
        val launchState =
            remember { mutableStateOf(dataObject.appConfig?.IAP_LAUNCH_ACTIVITY?.value) }
        // A missing config, splash, ads or timeout falls back to 0, which the clamp below raises.
        val countDownTime: Int = dataObject.appConfig?.splash?.ads?.splashTimeout ?: 0
        dataObject.navController = navController

        Surface(color = MaterialTheme.colorScheme.background) {

            // The splash timeout never goes below 300
            val timeout = if (countDownTime < 300) {
                300
            } else {
                countDownTime
            }
            PageContent(navController, dataObject, timeout, launchState)

        }
    }

    /**
     * Each branch reads the extras on its own, so several can act on one intent. The returns
     * inside end the method early and skip every later branch, including notificationTime
     * scheduling.
     */
    fun handleIntent(dataObject: WebViewController, intent: Intent) {
        val activity: Activity = dataObject.activity;
        val permissionHelper = dataObject.permissionHelper
        val uri = intent.data
        val extras = intent.extras
        Log.d("LIVE_PREVIEW_LOG_Intent", "$uri , extras - \n $extras")
        if (intent.hasExtra("url")) {
            // If the url key is present but holds no non-null string, the method returns at once,
            // and closeApp, openURL, deepLink and notificationTime are not handled.
            val url: String = intent.extras!!.getString("url") ?: return
            if (url.startsWith("https") || url.startsWith("http")) {
                // Any http(s) URL containing wa.me or whatsapp goes to the navigator with tracking
                // set, instead of to the web view.
                if (url.contains("wa.me") || url.contains("whatsapp")) {
                    dataObject.isTracking = true
                    permissionHelper.navigator.navigate( url)
                } else {
                    val fileDownloadHandler = FileDownloader(dataObject)
                    // The downloader is tried first, and the URL loads in the web view only when
                    // handleUrl returns false. webView must be non-null here.
                    if (!fileDownloadHandler.handleUrl(dataObject.webView!!, url)) {
                        JsMessageHandler.loadInWebView(dataObject, url)
                    }
                }
            } else if (JsMessageRouter.isInternal(dataObject, url)) {
                dataObject.isTracking = true
                permissionHelper.navigator.navigate( url)
            }
        }

        if (intent.hasExtra("closeApp")) {
            val intentToCloseApp = intent.extras!!.getInt("closeApp")
            // Only the value 1 closes the task, and a missing int reads as 0.
            if (intentToCloseApp == 1) {
                activity.finishAndRemoveTask()
            }
        }

        if (intent.hasExtra("openURL")) {
            // A missing value becomes the text "null" through toString and then goes through the
            // internal check like any other URL.
            val url = intent.extras!!.getString("openURL").toString()
            if (JsMessageRouter.isInternal(dataObject, url)) {
                // Internal URLs under this widget prefix are neither loaded nor stored as
                // startUrl.
                if (!url.startsWith("https://widget.connect.example")) {
                    JsMessageHandler.loadInWebView(dataObject, url)
                    dataObject.startUrl = url;
                }
            } else {
                // External targets are replaced by the configured website link, so both the config
                // and the link must be non-null.
                val appWebsiteUrl: String = dataObject.appConfig!!.websiteLink!!
                JsMessageHandler.loadInWebView(dataObject, appWebsiteUrl)
            }
        }

        // deepLink takes precedence over the intent's data URI, and only one of the two is
        // handled.
        if (intent.hasExtra("deepLink")) {

            val deepLinkUrl: String = intent.extras!!.getString("deepLink").toString()

            if (deepLinkUrl.startsWith("sendbird_channel://")) {
                val channelUrlMessage = deepLinkUrl.removePrefix("sendbird_channel://")
                // An empty channel or missing SendBird info drops the link, but the return below
                // still runs.
                if (channelUrlMessage.isNotEmpty() && dataObject.sendBirdInfo != null) {
                    activity.runOnUiThread(
                        DispatchRunnable(
                            24,
                            dataObject,
                            channelUrlMessage
                        )
                    )
                }
                // Returning here skips notificationTime even when the intent carries it.
                return
            } else {
                var finalUrl = deepLinkUrl;
                // With the scheme "myapp", a link such as "myapp.example.com/page" is rewritten by
                // StringUtils.replacePrefix before the internal check.
                if (deepLinkUrl.startsWith( "${dataObject.appConfig!!.customUrlScheme}.")) {
                    finalUrl = StringUtils.replacePrefix(
                        "${dataObject.appConfig!!.customUrlScheme}.",
                        deepLinkUrl
                    )
                }

                if (JsMessageRouter.isInternal(dataObject, finalUrl)) {
                    JsMessageHandler.loadInWebView(dataObject, finalUrl)

                    dataObject.startUrl = finalUrl;
                } else {
                    val appWebsiteUrl: String = dataObject.appConfig!!.websiteLink!!
                    JsMessageHandler.loadInWebView(dataObject, appWebsiteUrl)
                }
            }

        } else if (uri != null) {
            var uriString = uri.toString()
            val hasAppsFlyer =
                dataObject.appConfig!!.APPS_FLYER?.settings?.enabled == true
            // When AppsFlyer is enabled, its OneLink and appsflyer.com URLs are only logged and
            // never loaded.
            if (hasAppsFlyer &&
                (uriString.contains(".onelink.me") ||
                        uriString.contains("app.appsflyer.com"))
            ) {
                Log.d(
                    "HandleIntent",
                    "AppsFlyer URL detected — letting SDK resolve deep link: $uriString"
                )
            } else {
                // Both the "<scheme>." and "<scheme>://" forms are rewritten, the first match
                // wins, and other URIs pass through unchanged.
                if (uriString.startsWith("${dataObject.appConfig!!.customUrlScheme}.")) {
                    uriString = StringUtils.replacePrefix(
                        "${dataObject.appConfig!!.customUrlScheme}.",
                        uriString
                    )
                } else if (uriString.startsWith("${dataObject.appConfig!!.customUrlScheme}://")) {
                    uriString = StringUtils.replacePrefix(
                        "${dataObject.appConfig!!.customUrlScheme}://",
                        uriString
                    )
                }
                if (JsMessageRouter.isInternal(dataObject, uriString)) {
                    JsMessageHandler.loadInWebView(dataObject, uriString)

                    dataObject.startUrl = uriString;
                } else {
                    val appWebsiteUrl: String = dataObject.appConfig!!.websiteLink!!
                    JsMessageHandler.loadInWebView(dataObject, appWebsiteUrl)
                }
            }

        }

        // This runs after the link branches unless an earlier return fired, and the value must be
        // a non-null string for the !! to pass.
        if (intent.hasExtra("notificationTime")) {
            val notificationTimer = NotificationTimer(dataObject.appContext)

            val scheduledTimeMillis = intent.extras!!.getString("notificationTime")!!

            notificationTimer.schedule(scheduledTimeMillis)

        }
    }

    /** The notification permission prompt (`NotificationPermissionCoroutine`, on launch). */
    @JvmStatic
    fun handleNotifications(dataObject: WebViewController) = dataObject.permissionHelper.requestNotificationPermission()

    /**
     * Builds the push wrapper and stores it as activityHost, and leaves activityHost as it was
     * when no id is set.
     */
    fun initPush(dataObject: WebViewController) {
        val currentOneSignalId = dataObject.appConfig!!.oneSignalId
        if (currentOneSignalId != null && currentOneSignalId != "") {

            // Passed on as a nullable flag, so a missing config section gives null rather than
            // false.
            val enableInitialPrompt =
                dataObject.appConfig?.notificationPermissionOnLaunch?.enabled
            dataObject.activityHost = DelegatingWrapper(
                dataObject.appContext,
                dataObject.appConfig!!.oneSignalId!!,
                DataObjectCallback(dataObject, 9),
                ComposerEmptyHolder(2),
                DataObjectCallback(dataObject, 10),
                enableInitialPrompt,
                dataObject
            )
        }
    }
}
