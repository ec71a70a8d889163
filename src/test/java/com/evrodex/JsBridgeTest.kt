package com.evrodex

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.print.PrintHelper
import app.session.UserSessionManager
import app.webview.DataObjectCallback
import app.webview.JsBridge
import app.webview.JsCallback
import java.io.File
import java.util.Calendar
import org.json.JSONObject
import com.onesignal.OneSignal
import android.app.Activity
import com.google.android.gms.auth.api.identity.SignInClient
import com.orufy.connect.ConversationActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/** Records print jobs: Robolectric has no print service. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * Records every job instead of showing a print dialog.
     */
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        // jobs lives in the companion and is shared by every instance; the test expects exactly
        // one entry.
        jobs += Triple(name, adapter, attributes)
        // The caller gets no PrintJob back, and the print flow still completes.
        return null
    }

    companion object {
        val jobs = mutableListOf<Triple<String, PrintDocumentAdapter, PrintAttributes?>>()
    }
}

/** The WebView's print adapter: Robolectric's WebView has none. */
@Implements(WebView::class)
class PrintableWebView : ShadowWebView() {
    @Implementation
    fun createPrintDocumentAdapter(name: String): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        override fun onLayout(
            old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?,
            callback: LayoutResultCallback?, extras: Bundle?,
        ) = Unit

        override fun onWrite(
            pages: Array<out PageRange>?, dest: ParcelFileDescriptor?, cancel: CancellationSignal?,
            callback: WriteResultCallback?,
        ) = Unit
    }
}

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    /**
     * printSize is the paper the first print job starts with (ISO A5, checked below).
     */
    private val site = """{"websiteLink":"https://www.example.com/","printSize":"ISO_A5"}"""

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun webView(a: MainActivity) = shadowOf(a.dataObject.webView)
    /**
     * "AppInterfaceFunction" exposes JsBridge methods that are called directly.
     * "WebToNativeInterface" takes JSON action messages.
     */
    private fun bridge(a: MainActivity) = webView(a).getJavascriptInterface("AppInterfaceFunction") as JsBridge
    private fun post(a: MainActivity, json: String) {
        (webView(a).getJavascriptInterface("WebToNativeInterface") as JsCallback).postMessage(json)
        // Replies are posted to the main looper, so idle before reading them.
        idle()
    }
    /** The last JSON the page was handed (a reply or its console echo). */
    private fun reply(a: MainActivity) = webView(a).lastEvaluatedJavascript.let {
        // The JSON sits inside a call or console echo; it is cut from the first '{' to the last
        // '}'. For example, handleResult({"a":1}) gives {"a":1}. A script with no braces makes
        // indexOf return -1, and substring then throws.
        JSONObject(it.substring(it.indexOf('{'), it.lastIndexOf('}') + 1))
    }

    @Test
    @Config(shadows = [RecordingPrintManager::class, PrintableWebView::class])
    fun printUsesPrintCssConfiguredPaperAndRemembersTheChosenSize() {
        val activity = launch(site)
        bridge(activity).createWebPagePrint()
        idle()
        // The print CSS is injected first. The print job only starts in that script's callback,
        // which the next line runs by hand with null.
        assertTrue(webView(activity).lastEvaluatedJavascript.contains("@media print"))
        webView(activity).lastEvaluatedJavascriptCallback.onReceiveValue(null)
        val (name, adapter, attributes) = RecordingPrintManager.jobs.single()
        assertEquals("W2N_DOC Document", name)
        assertEquals(PrintAttributes.MediaSize.ISO_A5, attributes!!.mediaSize)

        // The user picks letter paper in the dialog, then the job ends.
        val letter = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER).build()
        val done = object : PrintDocumentAdapter.LayoutResultCallback() {}
        // The print framework may lay out more than once; after two layouts with letter paper, the
        // size saved is still letter.
        repeat(2) { adapter.onLayout(null, letter, null, done, null) }
        adapter.onFinish()
        idle()
        assertEquals("Print Completed", ShadowToast.getTextOfLatestToast())
        // The size from the last layout is what PrintHelper returns afterwards. Sizes are compared
        // by id.
        assertEquals(PrintAttributes.MediaSize.NA_LETTER.id, PrintHelper.getMediaSize(activity).id)
    }

    @Test
    fun shareOpensATextChooserKeepingTheText() {
        val activity = launch(site)
        bridge(activity).share("""{"text":"Look","url":"https://www.example.com/a","title":"Send"}""")
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the text lives there.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun hiddenComponentsAreReportedByComponentStatus() {
        // Each component needs a config entry (one empty item here) to exist at all.
        val activity = launch("""{"websiteLink":"https://www.example.com/","floatingButton":{},"bottomNavigation":{"items":[{}]}}""")
        // Component names match regardless of case: "Bottom_Navigation" hides the bottom
        // navigation.
        post(activity, """{"action":"hideComponents","components":["floating_button","Bottom_Navigation"]}""")
        val ctrl = activity.dataObject
        assertEquals(false, ctrl.floatingButtonVisible)
        // Hiding the bottom navigation clears both its active and its enabled state.
        assertEquals(false, ctrl.navigator.activeState.value)
        assertEquals(false, ctrl.navigator.enabledState.value)

        // The filter limits the reply to the named components. header was never hidden, so it
        // reports "visible".
        post(activity, """{"action":"getComponentStatus","filter":["floating_button","bottom_navigation","header"]}""")
        val components = reply(activity).getJSONObject("components")
        assertEquals("hidden", components.getString("floating_button"))
        assertEquals("hidden", components.getString("bottom_navigation"))
        assertEquals("visible", components.getString("header"))
    }

    @Test
    fun badMessagesAreIgnored() {
        val activity = launch(site)
        // An empty message, broken JSON and an unknown action produce no script at all, not even
        // an error reply.
        post(activity, "")
        post(activity, "{not json")
        post(activity, """{"action":"noSuchCommand"}""")
        assertEquals(null, webView(activity).lastEvaluatedJavascript)
    }

    @Test
    fun datePickerRepliesTheCalendarMonth() {
        val activity = launch(site)
        post(activity, """{"action":"datePicker"}""")
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MARCH is 2. The reply "2024-3-5" gives the month 1-based and without zero
        // padding.
        dialog.updateDate(2024, Calendar.MARCH, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val json = reply(activity)
        assertEquals(true, json.getBoolean("success"))
        assertEquals("2024-3-5", json.getString("date"))
        assertTrue(json.has("timestamp"))
    }

    @Test
    fun clearCacheKeepsTheAppsOwnPrefs() {
        val activity = launch(site)
        // commit() writes synchronously, so the file exists before clearCache runs.
        activity.getSharedPreferences("app_prefs", 0).edit().putString("kept", "yes").commit()
        CookieManager.getInstance().setCookie("https://www.example.com/", "sid=1")
        // keepCache false clears cookies and switches the WebView to LOAD_NO_CACHE, but
        // app_prefs.xml survives.
        post(activity, """{"action":"clearCache","keepCache":false}""")
        assertEquals(null, CookieManager.getInstance().getCookie("https://www.example.com/"))
        assertEquals(WebSettings.LOAD_NO_CACHE, activity.dataObject.webView!!.settings.cacheMode)
        assertTrue(File(activity.dataDir, "shared_prefs/app_prefs.xml").exists())
    }

    @Test
    fun sessionIsSavedFilledAndReadBackAfterARestart() {
        // Saving the session goes through the Android keystore, which Robolectric lacks without
        // this.
        FakeAndroidKeyStore.install()
        // The template takes {{ path }} with or without spaces, dotted paths, and a | 'default'
        // used when the value is missing. Values are form-encoded: "Ann Lee" becomes "Ann+Lee".
        val template = """{"action":"fillTemplate","template":"https://www.example.com/?u={{ user.name }}&t={{user.plan.tier}}&x={{ user.none | 'guest' }}"}"""
        val first = launch(site)
        post(first, """{"action":"login","user":{"name":"Ann Lee","plan":{"tier":"gold"}}}""")
        // Clearing the in-memory session makes the second launch read it back from storage.
        UserSessionManager.sessionState.value = emptyMap()
        val second = launch(site)
        post(second, template)
        assertEquals("https://www.example.com/?u=Ann+Lee&t=gold&x=guest", reply(second).getString("result"))
    }

    @Test
    fun dataStoreQueriesTakeParametersAndReplyTheRows() {
        val activity = launch("""{"websiteLink":"https://www.example.com/","NATIVE_DATA_STORE":{"enabled":true}}""")
        post(activity, """{"action":"queryDataStore","sql":"CREATE TABLE notes(id INTEGER, body TEXT)"}""")
        // bindArgs are strings bound as parameters, so the quote in "it's" cannot break the SQL.
        post(activity, """{"action":"queryDataStore","sql":"INSERT INTO notes VALUES(?, ?)","bindArgs":["1","it's"]}""")
        // requestId is echoed so the page can match the reply to its query.
        post(activity, """{"action":"queryDataStore","sql":"SELECT body FROM notes WHERE id = ?","bindArgs":["1"],"requestId":"r1"}""")
        val result = reply(activity)
        assertEquals("r1", result.getString("requestId"))
        assertEquals("it's", result.getJSONArray("rows").getJSONObject(0).getString("body"))
    }

    @Test
    fun socialShareSendsTextAsTextAndSurvivesAMissingApp() {
        val activity = launch(site)
        post(activity, """{"action":"shareToSocial","platform":"whatsapp","type":"TEXT","text":"Hello"}""")
        val send = shadowOf(activity).nextStartedActivity
        // "whatsapp" targets the package com.whatsapp. A TEXT share is sent as text/plain.
        assertEquals("com.whatsapp", send.`package`)
        assertEquals("text/plain", send.type)
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_TEXT))

        // With activity checks on, a start that resolves to no app throws. The X share then ends
        // in the toast instead of a crash.
        shadowOf(activity.application).checkActivities(true)
        post(activity, """{"action":"shareToSocial","platform":"X","type":"TEXT","text":"Hello"}""")
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun volumeKeysReachThePagesKeyHandler() {
        val activity = launch("""{"websiteLink":"https://www.example.com/","enableVolumeEventCallback":true}""")
        // The volume key is consumed (true) when enableVolumeEventCallback is set.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        // The page is first probed for handleKeyEvent; it is called only after the probe answers
        // "true".
        assertEquals("typeof handleKeyEvent === 'function'", webView(activity).lastEvaluatedJavascript)
        webView(activity).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        assertEquals("handleKeyEvent('volumeUp')", webView(activity).lastEvaluatedJavascript)
    }

    @Test
    fun notificationPayloadReachesThePagesHandleResult() {
        val activity = launch(site)
        // The payload reaches the page's handleResult as JSONObject text, which escapes '/' as
        // "\/".
        DataObjectCallback(activity.dataObject, 10)(JSONObject("""{"url":"https://www.example.com/news"}"""))
        idle()
        assertTrue(webView(activity).lastEvaluatedJavascript.contains("handleResult({\"url\":\"https:\\/\\/www.example.com\\/news\"})"))
    }

    @Test
    fun playerIdOfThePushSubscriptionReachesThePage() {
        val activity = launch("""{"websiteLink":"https://www.example.com/","oneSignalId":"app-1"}""")
        post(activity, """{"action":"getPlayerId"}""")
        val json = reply(activity)
        // playerId is whatever id OneSignal's push subscription holds.
        assertEquals(OneSignal.User.pushSubscription.id, json.getString("playerId"))
        assertEquals(true, json.getBoolean("isSuccess"))
    }

    @Test
    fun openChatOpensTheConversationOnlyWithChatOn() {
        val off = launch(site)
        post(off, """{"action":"openChat"}""")
        // Without connectData enabled, openChat starts nothing.
        assertNull(shadowOf(off).nextStartedActivity)

        val on = launch("""{"websiteLink":"https://www.example.com/","connectData":{"data":{"enabled":true}}}""")
        post(on, """{"action":"openChat"}""")
        assertEquals(ConversationActivity::class.java.name, shadowOf(on).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePhoneNumberPickedInTheHintReachesThePage() {
        val activity = launch("""{"websiteLink":"https://www.example.com/","AUTO_PHONE_HINT":{"enabled":true}}""")
        post(activity, """{"action":"getDevicePhoneNumber"}""")
        // Google Play services' picker answers with the number the user chose.
        val picker = shadowOf(activity).lastIntentSenderRequest
        val answer = Intent().putExtra(SignInClient.EXTRA_PHONE_NUMBER, "+15551234567")
        // The picker's result goes back under the request code of the IntentSender request the
        // action launched.
        activity.activityResultRegistry.dispatchResult(picker.requestCode, Activity.RESULT_OK, answer)
        idle()
        assertEquals(true, reply(activity).getBoolean("success"))
        // Reading the reply again sees the same script; nothing ran in between.
        assertEquals("+15551234567", reply(activity).getString("phoneNumber"))
    }
}
