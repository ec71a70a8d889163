package com.evrodex

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.webkit.GeolocationPermissions
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import app.config.ConfigStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** WebView setup, the WebViewClient's URL rules and page events, incoming intents. */
@RunWith(RobolectricTestRunner::class)
class WebViewRulesTest {
    private val site = "https://www.example.com/"

    @After
    fun resetConfig() {
        ConfigStore.json = null
    }

    private fun webView(activity: MainActivity): WebView = activity.dataObject.webView!!

    /** The WebView's client is asked where a link of the page goes, as on a tap. */
    private fun tap(activity: MainActivity, url: String): Boolean {
        val view = webView(activity)
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        return shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request)
    }

    private fun launchWith(config: String, intent: Intent? = null): MainActivity {
        ConfigStore.json = config
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun configuredSettingsAndBridgesAreOnTheWebView() {
        val activity = launch(
            """{"websiteLink": "$site", "userAgent": {"enabled": true, "value": "EvrodexUA"},
            "customUserAgent": {"enabled": true, "value": "App/1"}, "disableCaching": true,
            "disableTextZoom": true, "minimumFontSize": 14, "disableWebViewOverScrolling": true,
            "allowPinchZoom": true, "allowHttpLoad": true}"""
        )
        val view = webView(activity)
        val settings = view.settings
        assertTrue(settings.javaScriptEnabled)
        assertTrue(settings.domStorageEnabled)
        assertTrue(settings.javaScriptCanOpenWindowsAutomatically)
        assertEquals("EvrodexUA App/1", settings.userAgentString)
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.cacheMode)
        assertEquals(100, settings.textZoom)
        assertEquals(14, settings.minimumFontSize)
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.mixedContentMode)
        assertEquals(View.OVER_SCROLL_NEVER, view.overScrollMode)
        assertTrue(settings.builtInZoomControls)
        assertEquals(false, settings.displayZoomControls)
        assertNotNull(shadowOf(view).getJavascriptInterface("WebToNativeInterface"))
        assertNotNull(shadowOf(view).getJavascriptInterface("AppInterfaceFunction"))
        assertEquals(activity.dataObject.chromeClient, shadowOf(view).webChromeClient)
    }

    @Test
    fun pageEventsReportProgressInjectScriptsAndShowTheErrorScreen() {
        val activity = launch(
            """{"websiteLink": "$site", "globalJsString": "window.injected = 1;", "errorScreen": true,
            "errorScreenData": {"title": "Offline page", "buttonText": "Try again"}}"""
        )
        val view = webView(activity)
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, site, null)
        client.onPageFinished(view, site)
        assertEquals(100, activity.dataObject.lifecycleOwner!!.liveData.value)
        assertEquals("window.injected = 1;", shadowOf(view).lastEvaluatedJavascript)

        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(site + "down")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        client.onReceivedError(view, request, object : android.webkit.WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
        })
        assertEquals(site + "down", activity.dataObject.errorState.value)
        val page = shadowOf(view).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Offline page") && page.contains("Try again") && page.contains("ERR_NAME_NOT_RESOLVED"))
    }

    @Test
    fun linksFollowTheUrlRules() {
        val activity = launch(
            """{"websiteLink": "$site", "internalExternalLinks": ["/terms"], "urlRedirecting": ["pay\\.example"],
            "exitAppUrls": ["${site}logout"], "loadExternally": true}"""
        )
        val shadowActivity = shadowOf(activity)

        assertTrue(tap(activity, site + "news"))
        assertEquals(site + "news", shadowOf(webView(activity)).lastLoadedUrl)
        assertNull(shadowActivity.nextStartedActivity)

        tap(activity, site + "terms")
        val external = shadowActivity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals(site + "terms", external.dataString)

        tap(activity, "https://other.example/page")
        assertEquals("https://other.example/page", shadowActivity.nextStartedActivity.dataString)

        tap(activity, "https://pay.example/checkout")
        val custom = shadowActivity.nextStartedActivity
        assertEquals("https://pay.example/checkout", custom.dataString)
        assertTrue(custom.extras!!.containsKey("android.support.customtabs.extra.SESSION"))

        tap(activity, "tel:123")
        assertEquals("tel:123", shadowActivity.nextStartedActivity.dataString)

        tap(activity, site + "logout")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun incomingIntentsLoadTheirUrl() {
        val config = """{"websiteLink": "$site", "customUrlScheme": "evrodex"}"""
        val withUrl = launchWith(config, Intent(Intent.ACTION_MAIN).putExtra("url", site + "from-push"))
        assertEquals(site + "from-push", shadowOf(webView(withUrl)).lastLoadedUrl)

        ConfigStore.json = config
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        controller.newIntent(Intent(Intent.ACTION_VIEW).putExtra("openURL", site + "shortcut"))
        assertEquals(site + "shortcut", shadowOf(webView(activity)).lastLoadedUrl)
        assertEquals(site + "shortcut", activity.dataObject.startUrl)

        controller.newIntent(Intent(Intent.ACTION_VIEW).putExtra("deepLink", "evrodex.${site}deep"))
        assertEquals(site + "deep", shadowOf(webView(activity)).lastLoadedUrl)

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("evrodex://www.example.com/linked")))
        assertEquals(site + "linked", shadowOf(webView(activity)).lastLoadedUrl)

        controller.newIntent(Intent(Intent.ACTION_VIEW).putExtra("closeApp", 1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun popupOpensAChildWebViewAndWindowCloseReturns() {
        val activity = launch("""{"websiteLink": "$site", "enableMultiWindow": true}""")
        val main = webView(activity)
        val container = activity.dataObject.webViewContainer!!
        val chrome = shadowOf(main).webChromeClient
        val transport = main.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(chrome.onCreateWindow(main, false, true, message))
        val child = transport.webView

        shadowOf(child).webViewClient.onPageStarted(child, site + "popup", null)
        assertEquals(child, container.currentWebView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        chrome.onCloseWindow(child)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(main, container.currentWebView)
        assertEquals(listOf(main), container.webViews)
    }

    @Test
    fun geolocationWithGpsOffOffersSettingsOrDenies() {
        val activity = launch("""{"websiteLink": "$site", "showDialogForGpsProvider": true, "closeAppOnCancelClickOnDialog": true}""")
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val chrome = shadowOf(webView(activity)).webChromeClient
        val answers = mutableListOf<Boolean>()
        val callback = GeolocationPermissions.Callback { _, allow, _ -> answers.add(allow) }

        chrome.onGeolocationPermissionsShowPrompt(site, callback)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        chrome.onGeolocationPermissionsShowPrompt(site, callback)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), answers)
        assertTrue(activity.isFinishing)
    }
}
