package com.evrodex

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.ConfigStore
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // ConfigStore.json is static and tests set it before launching, so clearing it keeps one
        // test's config out of the next.
        ConfigStore.json = null
    }

    /**
     * Fails with a NullPointerException if the activity has not created its WebView yet.
     */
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

    private fun launchWith(config: String, intent: Intent? = null): MainActivity = launch(config, intent = intent)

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
        // The userAgent value and the customUserAgent value are joined with one space.
        assertEquals("EvrodexUA App/1", settings.userAgentString)
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.cacheMode)
        // disableTextZoom pins text zoom at 100 percent, whatever the system font scale is.
        assertEquals(100, settings.textZoom)
        assertEquals(14, settings.minimumFontSize)
        // allowHttpLoad lets http content load inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.mixedContentMode)
        assertEquals(View.OVER_SCROLL_NEVER, view.overScrollMode)
        assertTrue(settings.builtInZoomControls)
        // Pinch zoom turns on built-in zoom, but the on-screen zoom buttons stay hidden.
        assertEquals(false, settings.displayZoomControls)
        assertNotNull(shadowOf(view).getJavascriptInterface("WebToNativeInterface"))
        assertNotNull(shadowOf(view).getJavascriptInterface("AppInterfaceFunction"))
        assertEquals(activity.dataObject.chromeClient, shadowOf(view).webChromeClient)
    }

    @Test
    fun pageEventsReportProgressInjectScriptsAndShowTheErrorScreen() {
        val activity = launch(
            """{"websiteLink": "$site", "globalJsString": "window.injected = 1;", "errorScreen": true,
            "jsBridgeAccess": {"enabled": true, "urlPattern": "example\\.com/$"},
            "errorScreenData": {"title": "Offline page", "buttonText": "Try again"}}"""
        )
        val view = webView(activity)
        val client = shadowOf(view).webViewClient
        // In JSON, "example\\.com/$" becomes the regex example\.com/$. ".../shop" does not end in
        // "example.com/", so the bridge stays off this page.
        client.onPageStarted(view, site + "shop", null)
        assertNull(shadowOf(view).getJavascriptInterface("WebToNativeInterface"))
        client.onPageStarted(view, site, null)
        assertNotNull(shadowOf(view).getJavascriptInterface("WebToNativeInterface"))
        client.onPageFinished(view, site)
        // Finishing a page reports full progress and runs globalJsString, in that order.
        assertEquals(100, activity.dataObject.lifecycleOwner!!.progressData.value)
        assertEquals("window.injected = 1;", shadowOf(view).lastEvaluatedJavascript)

        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(site + "down")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        // A host lookup failure on the main frame records the failing URL. It also replaces the
        // page with an error page that carries the configured title, the button text and the error
        // description.
        client.onReceivedError(view, request, object : android.webkit.WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription(): CharSequence = "net::ERR_NAME_NOT_RESOLVED"
        })
        assertEquals(site + "down", activity.dataObject.errorState.value)
        val page = shadowOf(view).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Offline page") && page.contains("Try again") && page.contains("ERR_NAME_NOT_RESOLVED"))

        var cancelled = false
        val auth = object : HttpAuthHandler() {
            override fun cancel() { cancelled = true }
        }
        client.onReceivedHttpAuthRequest(view, auth, "www.example.com", "members")
        // Declining the login dialog must cancel the handler, or the request would hang.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs anything the click posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled)
    }

    @Test
    fun linksFollowTheUrlRules() {
        val activity = launch(
            """{"websiteLink": "$site", "internalExternalLinks": ["/terms"], "urlRedirecting": ["pay\\.example"],
            "exitAppUrls": ["${site}logout"], "loadExternally": true}"""
        )
        val shadowActivity = shadowOf(activity)

        // A same-site link is loaded by the app into its own WebView, and no activity starts.
        // nextStartedActivity removes what it returns, so each later check sees only the latest
        // tap.
        assertTrue(tap(activity, site + "news"))
        assertEquals(site + "news", shadowOf(webView(activity)).lastLoadedUrl)
        assertNull(shadowActivity.nextStartedActivity)

        // "/terms" is listed in internalExternalLinks, so this same-site page is sent out with
        // ACTION_VIEW.
        tap(activity, site + "terms")
        val external = shadowActivity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, external.action)
        assertEquals(site + "terms", external.dataString)

        // With loadExternally, a link to another host leaves the app.
        tap(activity, "https://other.example/page")
        assertEquals("https://other.example/page", shadowActivity.nextStartedActivity.dataString)

        // A URL matching the regex pay\.example opens in a Custom Tab, which is why the intent
        // carries a customtabs session extra.
        tap(activity, "https://pay.example/checkout")
        val custom = shadowActivity.nextStartedActivity
        assertEquals("https://pay.example/checkout", custom.dataString)
        assertTrue(custom.extras!!.containsKey("android.support.customtabs.extra.SESSION"))

        // Non-web schemes such as tel: are handed to the system.
        tap(activity, "tel:123")
        assertEquals("tel:123", shadowActivity.nextStartedActivity.dataString)

        // A URL listed in exitAppUrls closes the activity.
        tap(activity, site + "logout")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun incomingIntentsLoadTheirUrl() {
        val config = """{"websiteLink": "$site", "customUrlScheme": "evrodex"}"""
        val withUrl = launchWith(config, Intent(Intent.ACTION_MAIN).putExtra("url", site + "from-push"))
        assertEquals(site + "from-push", shadowOf(webView(withUrl)).lastLoadedUrl)

        // This activity is built by hand, so the config must be set before setup.
        ConfigStore.json = config
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // An "openURL" extra on a new intent loads the URL and also makes it the start URL.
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
    fun sendBirdLinkOpensTheChannelOnAColdStartAndOnANewIntent() {
        val config = """{"websiteLink": "$site", "SEND_BIRD": {"data": {"enabled": true}}}"""
        val link = { channel: String -> Intent(Intent.ACTION_VIEW).putExtra("deepLink", "sendbird_channel://$channel") }
        // pastSplash = false delivers the link on a cold start, before the splash step has run.
        val activity = launch(config, pastSplash = false, intent = link("cold"))
        val channel = { shadowOf(activity).nextStartedActivity.getStringExtra("KEY_CHANNEL_URL") }
        assertEquals("cold", channel())
        // The second link reaches the already running activity as a new intent.
        android.app.Instrumentation().callActivityOnNewIntent(activity, link("warm"))
        assertEquals("warm", channel())
    }

    @Test
    fun popupOpensAChildWebViewAndWindowCloseReturns() {
        val activity = launch("""{"websiteLink": "$site", "enableMultiWindow": true, "internalExternalLinks": ["elsewhere"]}""")
        val main = webView(activity)
        val container = activity.dataObject.webViewContainer!!
        val chrome = shadowOf(main).webChromeClient
        // onCreateWindow puts the child WebView into this transport, which travels as the
        // message's obj.
        val transport = main.WebViewTransport()
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(chrome.onCreateWindow(main, false, true, message))
        val child = transport.webView

        // The child is attached only once it starts its first page; then it becomes the visible
        // WebView.
        shadowOf(child).webViewClient.onPageStarted(child, site + "popup", null)
        assertEquals(child, container.currentWebView)
        // Lets work posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        chrome.onCloseWindow(child)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(main, container.currentWebView)
        // After the child closes, only the main WebView is left.
        assertEquals(listOf(main), container.webViews)

        // A second popup waits for its own first URL; an external one is not attached.
        val second = main.WebViewTransport()
        assertTrue(chrome.onCreateWindow(main, false, true, Message.obtain(Handler(Looper.getMainLooper())).apply { obj = second }))
        // This first URL matches internalExternalLinks, so the popup is never attached.
        shadowOf(second.webView).webViewClient.onPageStarted(second.webView, "https://elsewhere.test/", null)
        assertEquals(listOf(main), container.webViews)

        // A page that may not close its window navigates back instead.
        val nav = activity.dataObject.navController!!
        nav.navigate("blockScreen/1")
        shadowOf(Looper.getMainLooper()).idle()
        // The WebView reports a page that may not close its window with this exact console text.
        // The app reacts to that message by leaving the block screen.
        chrome.onConsoleMessage(ConsoleMessage("Scripts may close only the windows that were opened by them.", "", 1, ConsoleMessage.MessageLevel.WARNING))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nav.currentBackStackEntry?.destination?.route != "blockScreen/{blockType}")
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
        // With GPS off, the positive button opens the location settings and does not answer the
        // callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        chrome.onGeolocationPermissionsShowPrompt(site, callback)
        // The negative button denies the request. With closeAppOnCancelClickOnDialog it also
        // closes the app, so the one recorded answer is false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), answers)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullToRefreshReloadsMatchingPagesUnlessScrolledDown() {
        val activity = launch("""{"websiteLink": "$site", "pullToRefresh": true, "pullToRefreshConfig": {"urlPattern": "/feed"}}""")
        val layout = activity.dataObject.scrollLayout
        val view = webView(activity)
        val client = shadowOf(view).webViewClient
        view.loadUrl(site + "feed")
        // Pull to refresh is on only while the finished page matches the "/feed" pattern.
        client.onPageFinished(view, site + "feed")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(layout.isEnabled)
        view.scrollTo(0, 300)
        // A pull must not refresh while the page is scrolled down, so canChildScrollUp follows the
        // WebView's scroll position.
        assertTrue(layout.canChildScrollUp())
        view.scrollTo(0, 0)
        assertFalse(layout.canChildScrollUp())

        layout.isRefreshing = true
        // SwipeRefreshLayout keeps its listener in a private field with no getter. The test calls
        // that listener the same way a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(activity.dataObject.navigator.mutableLoading.value)
        assertEquals(site + "feed", shadowOf(view).lastLoadedUrl)
        client.onPageFinished(view, site + "feed")
        // The next finished page stops the refresh spinner.
        assertFalse(layout.isRefreshing)

        view.loadUrl(site + "about")
        client.onPageFinished(view, site + "about")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(layout.isEnabled)
    }

    @Test
    fun scriptsRunAtLoadAndResume() {
        ConfigStore.json = """{"websiteLink": "$site", "enableMediaService": true, "addCallbackOnAppResume": true}"""
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val view = webView(activity)
        val client = shadowOf(view).webViewClient
        client.onPageFinished(view, site)
        // enableMediaService injects a media script each time a page finishes.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("mediaElement"))

        activity.dataObject.pendingScript = "window.ready = 1;"
        client.onPageFinished(view, site)
        // A pending script runs after the media script, so it is the last one evaluated.
        assertEquals("window.ready = 1;", shadowOf(view).lastEvaluatedJavascript)
        client.onPageFinished(view, site)
        // The pending script runs once; the next page runs only the media script.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("mediaElement"))

        controller.pause().resume()
        // addCallbackOnAppResume first checks whether the page defines appResumeCallback.
        assertEquals("typeof appResumeCallback === 'function'", shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun upiReturnReloadsWhenThePageDidNotMoveOn() {
        ConfigStore.json = """{"websiteLink": "$site", "cashFreePaymentGatewaySupport": true}"""
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val view = webView(activity)
        view.loadUrl(site + "checkout")
        tap(activity, "upi://pay?pa=shop@bank")
        assertEquals("upi://pay?pa=shop@bank", shadowOf(activity).nextStartedActivity.dataString)

        controller.pause().resume()
        // Back from the payment app while still on checkout, the page reloads once after a delay,
        // within the nine seconds idled here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(1, shadowOf(view).reloadInvocations)
    }

    @Test
    fun scrollPositionComesBackAfterARestart() {
        ConfigStore.json = """{"websiteLink": "$site"}"""
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        webView(controller.get()).scrollTo(0, 480)
        controller.recreate()
        val view = webView(controller.get())
        shadowOf(view).webViewClient.onPageFinished(view, site)
        shadowOf(Looper.getMainLooper()).idle()
        // The scroll offset from before the recreate comes back once the page finishes, and the
        // WebView keeps its full height.
        assertEquals(480, view.scrollY)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.layoutParams.height)
    }
}
