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

    // Left of handleIntent: the notificationTime extra (a scheduled local notification, NotificationTimer).
    fun handleNotificationTime(dataObject: WebViewController, intent: Intent) {
        if (intent.hasExtra("notificationTime")) {
            val appAlarmManager = NotificationTimer(dataObject.appContext)

            val scheduledTimeMillis = intent.extras!!.getString("notificationTime")!!

            appAlarmManager.schedule(scheduledTimeMillis)

        }
    }

}
