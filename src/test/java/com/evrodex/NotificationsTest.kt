package com.evrodex

import android.Manifest
import android.app.AlertDialog
import android.app.Instrumentation
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.evrodex.feature_onesignal.NotificationDismissReceiver
import org.json.JSONArray
import android.content.pm.ShortcutManager
import android.provider.Settings
import android.app.AlarmManager
import com.orufy.connect.ConversationActivity
import com.orufy.connect.OrufyConnect
import android.app.NotificationManager
import app.state.ControllerHolder
import app.webview.BaseService
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowAlertDialog
import android.os.Looper
import com.onesignal.OneSignal
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @Test
    fun pushIsSetUpWithTheAppIdAndAClickLoadsTheNotificationsUrl() {
        // The click listeners are global to OneSignal; clearing them lets single() see only this
        // launch's listener.
        OneSignal.Notifications.clickListeners.clear()
        val activity = launch("""{"websiteLink":"https://a.test/","oneSignalId":"app-id-1"}""")
        assertEquals("app-id-1", OneSignal.appId)
        // Launch also sets the in-app message trigger location_prompt to "true".
        assertEquals("true", OneSignal.InAppMessages.triggers["location_prompt"])

        val event = object : INotificationClickEvent {
            override val notification = object : INotification {
                override val notificationId = "n1"
                override val launchURL = "https://a.test/news"
                override val additionalData = JSONObject("""{"k":"v"}""")
            }
        }
        // A click loads the notification's launchURL and makes it the start URL.
        OneSignal.Notifications.clickListeners.single().onClick(event)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://a.test/news", shadowOf(activity.dataObject.webView).lastLoadedUrl)
        assertEquals("https://a.test/news", activity.dataObject.startUrl)
    }

    @Test
    fun notificationPermissionIsAskedOnLaunchWhenConfigured() {
        val activity = launch("""{"websiteLink":"https://a.test/","notificationPermissionOnLaunch":{"enabled":true}}""")
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList()
        )
    }

    @Test
    fun launcherShortcutsComeFromTheConfigAndOneWithoutItsIconIsSkipped() {
        // Any asset decodes to a bitmap under Robolectric, so the config file serves as an icon.
        val config = """{"websiteLink":"https://a.test/","APP_SHORTCUTS":{"items":[
            {"label":"Bad","iconPath":"missing.png","url":"https://a.test/bad"},
            {"label":"News","iconPath":"app_config.json","url":"https://a.test/news"}]}}"""
        val activity = launch(config)
        // "Bad" points at a missing asset and is skipped. A shortcut's id is its label.
        val shortcut = activity.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.single()
        assertEquals("News", shortcut.id)
        assertEquals(MainActivity::class.java.name, shortcut.intent!!.component!!.className)

        // Launching with the shortcut's intent opens its URL instead of websiteLink.
        val fromShortcut = launch(config, intent = shortcut.intent)
        assertEquals("https://a.test/news", shadowOf(fromShortcut.dataObject.webView).lastLoadedUrl)
    }

    @Test
    fun overlayPermissionDialogCountsDenialsAndStopsAfterTwo() {
        val config = """{"websiteLink":"https://a.test/","APP_AUTO_LAUNCH":{"data":{"enabled":true}}}"""
        repeat(2) {
            ShadowAlertDialog.reset()
            val activity = launch(config)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            // Each denial adds one to OVERLAY_PERMISSION_COUNT in app_cache: 1, then 2.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val prefs = activity.getSharedPreferences("app_cache", Context.MODE_PRIVATE)
            assertEquals(it + 1, prefs.getInt("OVERLAY_PERMISSION_COUNT", 0))
        }
        // The reset clears earlier launches' dialogs, so a null here means the third launch showed
        // none.
        ShadowAlertDialog.reset()
        launch(config)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun grantingTheOverlayPermissionOpensItsSettings() {
        launch("""{"websiteLink":"https://a.test/","APP_AUTO_LAUNCH":{"data":{"enabled":true}}}""")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The current controller's activity is the one that launched.
        val activity = ControllerHolder.current!!.activity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun eachStopWithBackgroundServiceStartsTheServiceWithTheUrl() {
        val activity = launch("""{"websiteLink":"https://a.test/","BG_APP_AS_SERVICE":{"data":{"enabled":true}}}""")
        // Each stop starts BaseService with action start_web_view_service and the current URL as
        // "url".
        Instrumentation().callActivityOnStop(activity)
        val started = shadowOf(activity).nextStartedService
        assertEquals(BaseService::class.java.name, started.component!!.className)
        assertEquals("start_web_view_service", started.action)
        assertEquals("https://a.test/", started.getStringExtra("url"))
        Instrumentation().callActivityOnResume(activity) // back at the front, then a second stop
        Instrumentation().callActivityOnStop(activity)
        // nextStartedService removes what it returns, so this is the second stop's start.
        assertEquals("start_web_view_service", shadowOf(activity).nextStartedService.action)
    }

    @Test
    fun dismissedNotificationIsStoredAndOlderThanSevenDaysDropped() {
        val activity = launch("""{"websiteLink":"https://a.test/","oneSignalId":"app-id-1"}""")
        val store = activity.getSharedPreferences("w2n_dismissed_notifications", Context.MODE_PRIVATE)
        // 8 days is 691,200,000 ms, past the seven-day window.
        val eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L
        store.edit().putString("dismissed_ids", """[{"id":"old","ts":$eightDaysAgo}]""").commit()
        activity.getSharedPreferences("w2n_shown_notifications", Context.MODE_PRIVATE)
            .edit().putStringSet("shown_ids", setOf("n2", "n3")).commit()

        // Dismissing n2 records it with a timestamp, drops the eight-day-old entry and removes n2
        // from shown_ids.
        NotificationDismissReceiver().onReceive(activity, Intent().putExtra("w2n_notif_id", "n2").putExtra("w2n_notif_fp", "fp"))

        val ids = JSONArray(store.getString("dismissed_ids", "[]"))
        assertEquals(listOf("n2"), (0 until ids.length()).map { ids.getJSONObject(it).getString("id") })
        assertEquals(setOf("n3"), activity.getSharedPreferences("w2n_shown_notifications", Context.MODE_PRIVATE).getStringSet("shown_ids", null))
    }

    @Test
    fun notificationTimeSchedulesALocalNotificationPostedOnMyChannelWhenDue() {
        // One minute ahead, so the alarm lies in the future.
        val at = System.currentTimeMillis() + 60_000
        // notificationTime is passed as a string of epoch milliseconds.
        val activity = launch("""{"websiteLink":"https://a.test/"}""", intent = Intent().putExtra("notificationTime", "$at"))
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java)!!)
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java)!!)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(at, alarm.triggerAtMs)
        // Nothing is posted until the alarm fires.
        assertEquals(0, notifications.allNotifications.size)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val posted = notifications.allNotifications.single()
        assertEquals("MYCHANNEL", posted.channelId)
        // A local notification's delete intent carries the id "local-<time>" for the dismiss
        // receiver.
        assertEquals("local-$at", shadowOf(posted.deleteIntent).savedIntent.getStringExtra("w2n_notif_id"))
    }

    @Test
    fun connectChatOpensAPendingConversationAtStartAndFlagsTheLoadedWidgetPage() {
        // A conversation opened before launch is remembered; launch then opens
        // ConversationActivity with its id.
        OrufyConnect.onNotificationOpened("c1")
        val activity = launch("""{"websiteLink":"https://a.test/","connectData":{"data":{"enabled":true}}}""")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, opened.component!!.className)
        assertEquals("c1", opened.getStringExtra(ConversationActivity.EXTRA_CONVERSATION_ID))

        val ctrl = activity.dataObject
        val webView = ctrl.webView!!
        webView.loadUrl("https://widget.connect.example/c1")
        // A finished widget page plus progress 100 marks the navigator completed.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://widget.connect.example/c1")
        ctrl.lifecycleOwner!!.progressData.value = 100
        assertEquals(true, ctrl.navigator.completed.value)
    }
}
