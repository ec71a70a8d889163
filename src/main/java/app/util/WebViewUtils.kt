package app.util

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import app.download.PageDownloadListener
import app.host.LifecycleOwnerRef
import app.startup.PullRefreshUpdater
import app.startup.WebViewLoadCallback
import app.webview.upiReturnFallback
import app.webview.DataObjectCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.webview.JsBridge
import app.webview.JsCallback
import app.webview.WebChromeHandler
import app.webview.WebViewController
import app.webview.ZoomControlTask
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import android.os.Handler
import android.os.Looper

/**
 * The one WebView setup (the XML path `WebViewSetupCoroutine` hands its view here too): bridges,
 * settings, clients, cookies and the config's WebView settings.
 */
object WebViewUtils {
    /** Whether a page's new windows (`window.open`, `target=_blank`) open as child WebViews. */
    @JvmStatic
    fun multiWindow(dataObject: WebViewController): Boolean =
        dataObject.appConfig?.multiWindowSupport?.enabled ?: (dataObject.appConfig?.enableMultiWindow == true)

    /** Pull to refresh is on with `pullToRefreshConfig.enabled`, else with `pullToRefresh`. */
    @JvmStatic
    fun pullToRefreshEnabled(dataObject: WebViewController): Boolean =
        dataObject.appConfig?.pullToRefreshConfig?.enabled ?: (dataObject.appConfig?.pullToRefresh == true)

    /** Switches pull to refresh on or off from the config (`PullRefreshUpdater`). */
    @JvmStatic
    fun startPullToRefresh(dataObject: WebViewController) {
        // The state starts from pullToRefreshEnabled: `pullToRefreshConfig.enabled` when set, else
        // `pullToRefresh`; a missing config means off.
        launch(dataObject, PullRefreshUpdater(dataObject, mutableStateOf(pullToRefreshEnabled(dataObject)), null))
    }

    /** Runs a coroutine body written as a Java SuspendLambda in the activity's scope. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun launch(dataObject: WebViewController, block: Any) {
        // The body runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        dataObject.activity.lifecycleScope.launch(block = block as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Back in the app: the page's `appResumeCallback()` runs if it has one (`addCallbackOnAppResume`,
     * `WebViewLoadCallback` 1); after a UPI app, with `cashFreePaymentGatewaySupport`, the page is
     * reloaded if it is still on the return URL 8 s later.
     */
    @JvmStatic
    fun onResume(dataObject: WebViewController) {
        val config = dataObject.appConfig
        // The resume callback runs on every resume while the flag is set, whether or not a UPI
        // return is pending.
        if (config?.addCallbackOnAppResume == true) WebViewLoadCallback(dataObject.webClient.resumeFlag, dataObject, 1).invoke(null)
        // With no pending UPI return URL there is nothing more to do.
        val returnUrl = dataObject.webClient.upiReturnUrl ?: return
        // The URL is cleared before the fallback starts, so a second resume does not schedule it
        // again.
        dataObject.webClient.upiReturnUrl = null
        // The URL is consumed even when gateway support is off, so it never carries over to a
        // later resume.
        if (config?.cashFreePaymentGatewaySupport == true) {
            dataObject.activity.lifecycleScope.launch { upiReturnFallback(dataObject.activity, returnUrl) }
        }
    }

    /** Saves the page's scroll position with the activity state. */
    @JvmStatic
    fun saveScroll(dataObject: WebViewController, outState: Bundle) {
        // 0 when there is no content view, so the key always holds an int.
        outState.putInt(SCROLL_Y, dataObject.getContentView()?.scrollY ?: 0)
    }

    /** After a restart, the saved scroll position is restored when the page has loaded. */
    @JvmStatic
    fun restoreScroll(dataObject: WebViewController, savedState: Bundle?) {
        // Only a bundle written by saveScroll carries the key; a fresh start leaves the
        // controller's scroll state alone.
        if (savedState == null || !savedState.containsKey(SCROLL_Y)) return
        dataObject.savedScrollY = savedState.getInt(SCROLL_Y)
        // False marks savedScrollY as still to be applied.
        dataObject.scrollRestored = false
    }

    private const val SCROLL_Y = "webViewScrollY"

    /** What runs on the page's load progress: media-element tracking at 100 (`DataObjectCallback` 8). */
    private fun observeProgress(dataObject: WebViewController) {
        // `!!` holds because this is only called right after setupWebView assigns lifecycleOwner.
        val progress = dataObject.lifecycleOwner!!.progressData
        // observeForever is bound to no lifecycle, so the observer stays as long as progressData
        // lives. It is added once, together with the new owner.
        progress.observeForever { DataObjectCallback(dataObject, 8).invoke(it) }
    }

    /**
     * Settings, bridges and clients of [wv] (the controller's WebView or a popup's child WebView),
     * then the first load of [startUrl]; a null [startUrl] loads nothing (a popup gets its page
     * from the window that opened it).
     */
    @JvmStatic
    fun setupWebView(wv: WebView, dataObject: WebViewController, startUrl: String?) {
        val config = dataObject.appConfig
        // The bridge objects and chrome client are made once per controller and shared by every
        // WebView set up here.
        if (dataObject.jsCallback == null) dataObject.jsCallback = JsCallback(dataObject)
        if (dataObject.jsBridge == null) dataObject.jsBridge = JsBridge(dataObject)
        // The progress observer is tied to creating the owner, so repeated setups (popups) add no
        // further observers.
        if (dataObject.lifecycleOwner == null) {
            dataObject.lifecycleOwner = LifecycleOwnerRef()
            observeProgress(dataObject)
        }
        if (dataObject.chromeClient == null) dataObject.chromeClient = WebChromeHandler(dataObject)

        // Interfaces only take effect on the next page load, so they come before loadUrl.
        wv.addJavascriptInterface(dataObject.jsCallback!!, "WebToNativeInterface")
        // These names become the page's JS globals, e.g. `WebToNativeInterface.postMessage(...)`.
        wv.addJavascriptInterface(dataObject.jsBridge!!, "AppInterfaceFunction")

        wv.settings.domStorageEnabled = true
        wv.settings.javaScriptEnabled = true
        // Scripts may call window.open without a user gesture; whether a window appears depends on
        // setSupportMultipleWindows.
        wv.settings.javaScriptCanOpenWindowsAutomatically = true
        // New windows from scripts open as child WebViews when multi-window support is on;
        // otherwise such requests stay in this single WebView.
        wv.settings.setSupportMultipleWindows(multiWindow(dataObject))
        wv.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // This is the default user agent. The config's userAgent replaces it and customUserAgent
        // appends to it below.
        wv.settings.userAgentString =
            "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36"
        wv.webViewClient = dataObject.webClient
        wv.webChromeClient = dataObject.chromeClient
        // This is the default only; it is replaced with NEVER_ALLOW below unless allowHttpLoad is
        // true.
        wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // Third-party cookies are accepted for this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, true)

        // The config's settings.
        config?.userAgent?.takeIf { it.enabled == true && !it.value.isNullOrBlank() }?.let {
            // A disabled or blank value keeps the default string.
            wv.settings.userAgentString = it.value
        }
        config?.customUserAgent?.takeIf { it.enabled == true && !it.value.isNullOrBlank() }?.let {
            // This is applied after the replacement above, so it extends the config's userAgent
            // when both are set, joined by one space.
            wv.settings.userAgentString = wv.settings.userAgentString + " " + it.value
        }
        // LOAD_NO_CACHE always loads from the network.
        if (config?.disableCaching == true) wv.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 100 keeps text at the page's own size whatever the system font scale.
        if (config?.disableTextZoom == true) wv.settings.textZoom = 100
        // A value of 0 or less keeps the WebView's default minimum.
        config?.minimumFontSize?.takeIf { it > 0 }?.let { wv.settings.minimumFontSize = it }
        // http:// content on https:// pages loads only with allowHttpLoad.
        if (config?.allowHttpLoad != true) wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // This only stops the overscroll effect; scrolling itself is unchanged.
        if (config?.disableWebViewOverScrolling == true) wv.overScrollMode = View.OVER_SCROLL_NEVER
        // Pinch zoom works on the controller's WebView, which is published after this setup.
        if (config?.allowPinchZoom == true) Handler(Looper.getMainLooper()).post(ZoomControlTask(true, dataObject.jsCallback!!, 0))
        // Passkeys: WebAuthn for the app, where the WebView offers it.
        if (config?.passkeys?.enabled == true && WebViewFeature.isFeatureSupported(WebViewFeature.WEB_AUTHENTICATION)) {
            // Support is set only when the installed WebView reports the feature.
            WebSettingsCompat.setWebAuthenticationSupport(wv.settings, WebSettingsCompat.WEB_AUTHENTICATION_SUPPORT_FOR_APP)
        }

        // Downloads the page starts go to PageDownloadListener.
        wv.setDownloadListener(PageDownloadListener(dataObject))

        // The load comes last, so every interface, client and setting is in place before the first
        // request.
        if (startUrl != null) wv.loadUrl(startUrl)
    }
}
