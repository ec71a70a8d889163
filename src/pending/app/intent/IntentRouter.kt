package app.intent

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.callbacks.ComposerEmptyHolder
import app.wrapper.DelegatingWrapper
import app.content.PageContent
import app.dispatch.DispatchRunnable
import app.js.JsMessageHandler
import app.js.JsMessageRouter
import app.notification.NotificationTimer
import app.url.FileDownloader
import app.util.StringUtils
import app.webview.DataObjectCallback
import app.webview.WebViewController

object IntentRouter {

    fun handleIntent(dataObject: WebViewController, intent: Intent) {
        val activity: Activity = dataObject.activity;
        val helpLoader = dataObject.permissionHelper
        val uri = intent.data
        val extras = intent.extras
        Log.e("LIVE_PREVIEW_LOG_Intent", "$uri , extras - \n $extras")
        if (intent.hasExtra("url")) {
            val url: String = intent.extras!!.getString("url") ?: return
            if (url.startsWith("https") || url.startsWith("http")) {
                if (url.contains("wa.me") || url.contains("whatsapp")) {
                    dataObject.isTracking = true
                    helpLoader.navigator.navigate( url)
                } else {
                    val fileDownloadHandler = FileDownloader(dataObject)
                    if (!fileDownloadHandler.handleUrl(dataObject.webView!!, url)) {
                        JsMessageHandler.dispatch(dataObject, url)
                    }
                }
            } else if (JsMessageRouter.isInternal(dataObject, url)) {
                dataObject.isTracking = true
                helpLoader.navigator.navigate( url)
            }
        }

        if (intent.hasExtra("closeApp")) {
            val intentToCloseApp = intent.extras!!.getInt("closeApp")
            if (intentToCloseApp == 1) {
                activity.finishAndRemoveTask()
            }
        }

        if (intent.hasExtra("openURL")) {
            val url = intent.extras!!.getString("openURL").toString()
            if (JsMessageRouter.isInternal(dataObject, url)) {
                if (!url.startsWith("https://widget.connect.example")) {
                    JsMessageHandler.dispatch(dataObject, url)
                    dataObject.startUrl = url;
                }
            } else {
                val appWebsiteUrl: String = dataObject.getAppConfig().websiteLink!!
                JsMessageHandler.dispatch(dataObject, appWebsiteUrl)
            }
        }

        if (intent.hasExtra("deepLink")) {

            val deepLinkUrl: String = intent.extras!!.getString("deepLink").toString()

            if (deepLinkUrl.startsWith("sendbird_channel://")) {
                val channelUrlMessage = deepLinkUrl.removePrefix("sendbird_channel://")
                if (channelUrlMessage.isNotEmpty() && dataObject.connectionInfo != null) {
                    activity.runOnUiThread(
                        DispatchRunnable(
                            24,
                            dataObject,
                            channelUrlMessage
                        )
                    )
                }
                return
            } else {
                var finalUrl = deepLinkUrl;
                if (deepLinkUrl.startsWith( "${dataObject.getAppConfig().customUrlScheme}.")) {
                    finalUrl = StringUtils.replacePrefix(
                        "${dataObject.getAppConfig().customUrlScheme}.",
                        deepLinkUrl
                    )
                }

                if (JsMessageRouter.isInternal(dataObject, finalUrl)) {
                    JsMessageHandler.dispatch(dataObject, finalUrl)

                    dataObject.startUrl = finalUrl;
                } else {
                    val appWebsiteUrl: String = dataObject.getAppConfig().websiteLink!!
                    JsMessageHandler.dispatch(dataObject, appWebsiteUrl)
                }
            }

        } else if (uri != null) {
            var uriString = uri.toString()
            val hasAppsFlyer =
                dataObject.getAppConfig().APPS_FLYER?.settings?.enabled == true
            if (hasAppsFlyer &&
                (uriString.contains(".onelink.me") ||
                        uriString.contains("app.appsflyer.com"))
            ) {
                Log.d(
                    "HandleIntent",
                    "AppsFlyer URL detected — letting SDK resolve deep link: $uriString"
                )
            } else {
                if (uriString.startsWith("${dataObject.getAppConfig().customUrlScheme}.")) {
                    uriString = StringUtils.replacePrefix(
                        "${dataObject.getAppConfig().customUrlScheme}.",
                        uriString
                    )
                } else if (uriString.startsWith("${dataObject.getAppConfig().customUrlScheme}:")) {
                    uriString = StringUtils.replacePrefix(
                        "${dataObject.getAppConfig().customUrlScheme}://",
                        uriString
                    )
                }
                if (JsMessageRouter.isInternal(dataObject, uriString)) {
                    JsMessageHandler.dispatch(dataObject, uriString)

                    dataObject.startUrl = uriString;
                } else {
                    val appWebsiteUrl: String = dataObject.getAppConfig().websiteLink!!
                    JsMessageHandler.dispatch(dataObject, appWebsiteUrl)
                }
            }

        }
        if (intent.hasExtra("notificationTime")) {
            val appAlarmManager = NotificationTimer(dataObject.appContext)

            val scheduledTimeMillis = intent.extras!!.getString("notificationTime")!!

            appAlarmManager.schedule(scheduledTimeMillis)

        }

    }

    fun initChat(dataObject: WebViewController) {
        val currentOneSignalId = dataObject.getAppConfig().oneSignalId
        if (currentOneSignalId != null && currentOneSignalId != "") {

            val enableInitialPrompt =
                dataObject.getAppConfig()?.notificationPermissionOnLaunch?.enabled
            dataObject.activityHost = DelegatingWrapper(
                dataObject.appContext,
                dataObject.getAppConfig().oneSignalId!!,
                DataObjectCallback(dataObject, 9),
                ComposerEmptyHolder(2),
                DataObjectCallback(dataObject, 10),
                enableInitialPrompt,
                dataObject
            )
        }
    }
}
