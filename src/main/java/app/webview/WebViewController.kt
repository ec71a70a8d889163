/*
 * Builds and holds what one web screen needs: the config as Compose state, the main WebView inside
 * a pull-to-refresh layout, the WebView client, and the permission, scroll, navigation and
 * purchase helpers, plus many flags and slots that other code reads and writes. The constructor
 * works in a fixed order: bar colours, network gate, container inflation, then the permission
 * helper before the client that takes its launchers, then the main WebView, the refresh layout, an
 * optional update launcher, an up-front layout pass and the request headers. Child WebViews stack
 * in the container. switchToPreviousView pops them with a slide, and updateJavascriptInterface
 * attaches or detaches the bridge per URL.
 */
package app.webview

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.binding.FrameBinder
import app.callback.CallbackHolder
import app.client.WebViewClientImpl
import app.config.AppConfig
import app.download.FileDownloader
import app.host.LifecycleOwnerRef
import app.intent.DownloadManager
import app.intent.LocationManager
import app.intent.NetworkGate
import app.intent.PermissionController
import app.page.Navigator
import app.page.PageLoader
import app.page.ProgressTracker
import app.page.ViewRegistry
import app.dispatch3.ResultCallback
import app.review.InAppReviewUtil
import app.theme.ThemeUtils
import app.ui.Holder
import app.util.WebViewUtils
import app.webview3.UrlRules
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import kotlinx.coroutines.CompletableDeferred
import com.evrodex.AppAutoLaunchUtil
import com.evrodex.MainActivity
import com.evrodex.OrufyConnectHandlerUtil
import com.evrodex.R
import com.evrodex.web_view.CustomWebViewContainer

/**
 * activity serves views, resources and the device info. hostActivity serves the bar colours, the
 * permission controller, activity results and the view model scope.
 */
class WebViewController(
    activity: MainActivity,
    hostActivity: MainActivity,
    appConfigData: AppConfig,
) {
    @JvmField val appContext: MainActivity
    val hostActivity: MainActivity
    val activity: MainActivity
    /**
     * Nothing is made until kioskManager is first read. The getter then casts the lazy value to
     * KioskManager.
     */
    @JvmField val kioskManagerDelegate = lazy(WebViewInit(this, 0))
    /**
     * This is Compose state, so assigning a new config changes every appConfig read and recomposes
     * the composables that read it.
     */
    @JvmField val configState: MutableState<AppConfig?> = mutableStateOf(appConfigData)
    val appConfig: AppConfig? get() = configState.value
    val kioskManager: KioskManager get() = kioskManagerDelegate.value as KioskManager
    @JvmField var offlineInfo: ScreenSlot? = null
    @JvmField var splashScreenName: String = "splashScreen"
    @JvmField var clipboardInfo: ScreenSlot? = null
    @JvmField var storageInfo: ScreenSlot? = null
    @JvmField var shareInfo: ScreenSlot? = null
    @JvmField var subtitle: String = ""
    /**
     * This is read once, during construction. A missing config or websiteLink throws
     * NullPointerException here, so the controller needs both.
     */
    var startUrl: String = appConfig?.websiteLink!!
    @JvmField var emptyText: String? = null
    /** The URL rules the WebView's navigations go through. */
    @JvmField val urlRules: UrlRules = UrlRules(this)
    /** The custom request headers (`customRequestHeaders`, placeholders resolved) sent with each load. */
    @JvmField var customHeaders: Map<String, String>? = null
    /** Present when Meta ads are on with items. */
    @JvmField var metaAdsInfo: ScreenSlot? = null
    /** The page's geolocation request while the location-off dialog shows. */
    @JvmField val geolocationRequest: GeolocationRequest = GeolocationRequest()
    /** A script to run once in the page when it has loaded (`EvaluateScriptCoroutine`). */
    @JvmField var pendingScript: String? = null
    /** Scroll position to restore once the page has loaded again (saved with the activity state). */
    @JvmField var savedScrollY: Int = 0
    @JvmField var scrollRestored: Boolean = true
    /** The view whose scroll position is saved and restored: the current WebView. */
    fun getContentView(): View? = webViewContainer?.currentWebView ?: webView

    @JvmField var mainFrame: FrameLayout? = null
    @JvmField var overlayFrame: FrameLayout? = null
    @JvmField var imageInfo: ScreenSlot? = null
    @JvmField var chromeClient: WebChromeHandler? = null
    @JvmField var dialogInfo: ScreenSlot? = null
    @JvmField var toastInfo: ScreenSlot? = null
    /**
     * Compose state for the WebView on screen. The constructor sets it to the main WebView, and
     * the webView getter reads it.
     */
    @JvmField val webViewState: MutableState<WebView?> = mutableStateOf(null)
    /** Whether the screen is landscape, stored on each configuration change while `systemBarTheme` colours the bars. */
    @JvmField val isLandscape: MutableState<Any?> = mutableStateOf(false)
    val webView: WebView? get() = webViewState.value
    @JvmField val viewRegistry: ViewRegistry = ViewRegistry()
    @JvmField var noSignal: String? = null
    @JvmField var roomDb: Any? = null
    /** The push set-up (DelegatingWrapper 14), made by IntentRouter.initPush when oneSignalId is set. */
    @JvmField var activityHost: app.wrapper.DelegatingWrapper? = null
    /**
     * reset() sets these permission flags back to true. The chrome client reads the camera,
     * microphone and storage flags before granting capture or showing a file chooser.
     */
    var isCanGoBack = true
    var isLocationAllowed = true
    var isCameraAllowed = true
    var isMicAllowed = true
    var isNotificationAllowed = true
    var isStorageAllowed = true
    @JvmField var jsCallback: JsCallback? = null
    @JvmField var jsBridge: JsBridge? = null
    @JvmField var connectHandler: OrufyConnectHandlerUtil? = null
    @JvmField var printInfo: ScreenSlot? = null
    @JvmField var geoInfo: ScreenSlot? = null
    @JvmField var cameraInfo: ScreenSlot? = null
    @JvmField var notifyInfo: ScreenSlot? = null
    var isTracking = true
    var isPaused = true
    var isAttached = true
    /** Present when the SendBird chat is on; opening a chat channel needs it. */
    @JvmField var sendBirdInfo: ScreenSlot? = null
    @JvmField var headerInfo: ScreenSlot? = null
    @JvmField var customUrl: String? = null
    @JvmField var webSettingsCopy: CallbackHolder? = null
    @JvmField var webSettings: CallbackHolder? = null
    @JvmField var autoLauncher: AppAutoLaunchUtil? = null
    @JvmField var fileInfo: ScreenSlot? = null
    @JvmField var downloadManager: DownloadManager? = null
    @JvmField var rootLayout: RelativeLayout? = null
    @JvmField var videoInfo: ScreenSlot? = null
    @JvmField var contentLayout: RelativeLayout? = null

    @JvmField var permissionRequester: PermissionRequester? = null

    val requestCodeFile: Int = 101
    val requestCodeCamera: Int = 102
    val requestCodeLocation: Int = 102
    val requestCodeNotify: Int = 103
    val requestCodeMedia: Int = 200
    val requestCodeDownload: Int = 1003

    @JvmField val fileDownloader: FileDownloader = FileDownloader(this)
    val pendingUrl: MutableState<String?> = mutableStateOf(null)
    val isOffline: MutableState<Boolean> = mutableStateOf(false)
    val pendingCallbacks: SnapshotStateList<Any?> = mutableStateListOf()
    val errorState: MutableState<String?> = mutableStateOf(null)

    @JvmField var navController: NavHostController? = null

    /**
     * Awaiting this suspends until some code completes it. A second complete call returns false
     * and keeps the first value.
     */
    @JvmField val dataReady: CompletableDeferred<Boolean> = CompletableDeferred()

    var isFirstRun: Boolean = true
    /**
     * This must be assigned before the chrome client hands on a location request. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var locationManager: LocationManager

    @JvmField var scrollInfo: ScreenSlot? = null

    var isSplash = false

    @JvmField var authInfo: ScreenSlot? = null
    @JvmField var zoomInfo: ScreenSlot? = null
    @JvmField var contextRef: Holder? = null
    @JvmField var pageInfo: ScreenSlot? = null
    @JvmField var viewRef: Holder? = null
    @JvmField var configRef: Holder? = null
    @JvmField var pendingMessage: Message? = null
    @JvmField var backInfo: ScreenSlot? = null

    var pageLoader: PageLoader? = null
    // System bars and fullscreen: the Holder, its insets controller and signals.
    @JvmField var hostRef: Holder? = null
    @JvmField var insetsController: WindowInsetsControllerCompat? = null
    /**
     * Scoped to hostActivity, so the same WindowViewModel survives configuration changes for that
     * activity. It is made on first read.
     */
    val viewModel: WindowViewModel by lazy { ViewModelProvider(hostActivity)[WindowViewModel::class.java] }
    /**
     * One instance lasts for the controller's life, and displayMode() always hands out this same
     * object.
     */
    private val fullscreenMode = DisplayMode()
    fun displayMode(): DisplayMode = fullscreenMode
    @JvmField var initialTitle: String? = null
    @JvmField val navigator: Navigator
    @JvmField var userAgentInfo: ScreenSlot? = null
    @JvmField var lastUrl: String? = null
    val networkGate: NetworkGate
    /** Back when the WebView has no history. */
    val backNavigator: app.intent.BackNavigator? by lazy { app.intent.BackNavigator(this) }
    @JvmField var networkInfo: ScreenSlot? = null
    /**
     * This is found in the inflated layout. When it is null, every ?. call on it below skips the
     * container work.
     */
    val webViewContainer: CustomWebViewContainer?
    val permissionHelper: PermissionController
    /**
     * Null until updateJavascriptInterface first attaches or removes the bridge. After that it is
     * false while the bridge is attached and true while it is removed.
     */
    var bridgeRemoved: Boolean? = null
    val progressTracker: ProgressTracker
    val webClient: WebViewClientImpl
    val scrollHandler: ScrollHandler
    @JvmField val scrollLayout: CanScrollUpLayout
    @JvmField var tokenInfo: ScreenSlot? = null
    @JvmField var sessionDb: Any? = null
    @JvmField var launchInfo: ScreenSlot? = null
    @JvmField var menuInfo: ScreenSlot? = null
    @JvmField var themeInfo: ScreenSlot? = null
    /**
     * Carries progressData and popupUrlData, which the chrome client and reset() write. Most
     * writers skip when it is null, but onCreateWindow requires it to be set.
     */
    @JvmField var lifecycleOwner: LifecycleOwnerRef? = null
    @JvmField var pageState: PageState? = null
    @JvmField var previousPageState: PageState? = null
    var isVisible = false
    var isReady: Boolean? = null
    val inAppReview: InAppReviewUtil
    var appLaunchCount: Int = 0
    @JvmField var inAppUpdateHelper: InAppUpdateHelper? = null
    /** Whether a page navigation loads: the navigator's flag, which the spinner reads. */
    var isLoading: Boolean
        get() = navigator.isLoading.value
        set(value) = navigator.setLoading(value)
    var isPageLoaded: Boolean = false
    @JvmField var savedState: Bundle? = null
    val composableUpdater: MutableState<ComposableUpdater?> = mutableStateOf(null)
    /** True once the splash is hidden. */
    @JvmField val splashHidden: MutableState<Boolean> = mutableStateOf(false)

    // Components the page hides or shows through the JS bridge (DispatchRunnable 9): the entries
    // it asked for and a flag per part. The header and advanced navigation are drawn on their flags;
    // the other parts on the states that the hide and show actions set (navigator, secondary bar).
    val componentStates: MutableList<Map<String, String>> = mutableListOf()
    var secondaryNavigationVisible = true
    var admobVisible = true
    var floatingButtonVisible = true
    var connectVisible = true
    var bottomNavigationVisible = true
    /**
     * These two are Compose-backed, so writing them redraws their parts. The plain flags above
     * trigger no recomposition.
     */
    var headerVisible by mutableStateOf(true)
    var advancedBottomNavigationVisible by mutableStateOf(true)
    @JvmField var admobBannerView: View? = null
    @JvmField var admobNativeView: View? = null
    @JvmField var metAdsBannerView: View? = null
    @JvmField var metAdsNativeView: View? = null
    /** The purchase helper (Play billing), made on first use while purchases are on (PurchaseGate). */
    val inAppPurchaseUtil: app.billing.InAppPurchaseUtil? by lazy {
        // The check runs once. If purchases are off at the first read, this stays null for the
        // controller's life even if they are turned on later.
        if (app.config.PurchaseGate.isPurchaseEnabled(this)) app.billing.InAppPurchaseUtil(this) else null
    }
    /** Ads per page (`admobAds.ads`), set when ad entries are configured. */
    @JvmField var adManager: AdManager? = null
    @JvmField var floatingActionMenu: ScreenSlot? = null
    /** The phone-number hint request slot (`AUTO_PHONE_HINT`). */
    @JvmField var phoneNumberHint: ScreenSlot? = null

    // Main screen: per-URL check rules, secondary bar switch, drawer and scroll state.
    /** True while a check rule matches the page and checks are enabled. */
    @JvmField val checkFlag: MutableState<Boolean> = mutableStateOf(false)
    val checksEnabled: Boolean get() = appConfig?.checks?.enabled == true
    /** The secondary bar may show unless the config switches it off. */
    val navBarEnabled: Boolean get() = appConfig?.SECONDARY_NAVIGATION?.data?.enabled != false
    /** The drawer: open or closed. */
    @JvmField val screenState: MutableState<Boolean> = mutableStateOf(false)
    /** Offset (px) added to the focused input's bottom before it is scrolled into view. */
    @JvmField val scrollTracker: ScrollTracker = ScrollTracker()
    /** Publishes the keyboard's visibility from the root view's layouts. */
    @JvmField var frameBinder: FrameBinder? = null

    init {
        this.activity = activity
        this.hostActivity = hostActivity
        this.appContext = activity

        // Edge-to-edge colouring runs only on API 30 (R) or later, and only when disableEdgeToEdge
        // is not true.
        if (appConfig?.disableEdgeToEdge != true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // With splashFullScreen, the bars take the configured colours, or white when unset.
            // Otherwise both take the app's default background colour, and the mask drops the
            // alpha byte so six hex digits remain: 0xFF121212 becomes "#121212".
            val topBarColor = if (appConfig?.splashFullScreen == true) {
                appConfig?.statusBarColor ?: "#FFFFFF"
            } else String.format("#%06X", 0xFFFFFF and appContext.getColor(
                R.color.defaultBackgroundColor))
            val navBarColor = if (appConfig?.splashFullScreen == true) {
                appConfig?.systemNavBarColor ?: "#FFFFFF"
            } else String.format("#%06X", 0xFFFFFF and appContext.getColor(
                R.color.defaultBackgroundColor))

            // The navigation bar colour is passed first, then the status bar colour.
            ThemeUtils.applyEdgeToEdgeColors(navBarColor, topBarColor, hostActivity, true)
        }

        // EventDispatcher asks this gate isOnline() before loading an internal message.
        networkGate = NetworkGate(this)

        // inflate layout
        val layout = LayoutInflater.from(activity).inflate(R.layout.one, null)
        webViewContainer = layout.findViewById(R.id.desired_webview_container)

        // A view may have only one parent, so the container is detached from the inflated layout
        // before scrollLayout.addView takes it. Adding it while it is still attached throws
        // IllegalStateException.
        if (webViewContainer?.getParent() != null) {
            val parent = webViewContainer?.getParent() as ViewGroup
            parent.removeView(webViewContainer)
        }

        // permission helper
        permissionHelper = PermissionController(hostActivity, this)
        progressTracker = ProgressTracker()

        // The client copies four launchers from permissionHelper, so the helper must be built
        // before this block.
        webClient = WebViewClientImpl().apply {
            owner = this@WebViewController
            context = appContext

            permissionLauncher = permissionHelper.permissionLauncher
            fileChooserLauncher = permissionHelper.fileChooserLauncher
            settingsLauncher = permissionHelper.settingsLauncher
            downloadLauncher = permissionHelper.downloadLauncher
        }

        inAppReview = InAppReviewUtil(this)

        frameBinder = FrameBinder(this)

        navigator = Navigator()

        // create webview
        val mainWebView = WebView(activity)
        WebViewUtils.setupWebView(mainWebView, this, startUrl)
        webViewContainer?.addWebView(mainWebView, false)
        webViewState.value = mainWebView

        isSplash = appConfig?.reloadWebsiteContentFlag == true

        // WebView changed callback
        webViewContainer?.setOnWebViewChanged(WebViewChangedCallback(this, 0))

        // layout objects

        scrollLayout = CanScrollUpLayout(activity).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        // The refresh layout wraps the container, so its last-child scroll check looks at the
        // WebView stack whenever no callback is set.
        scrollLayout.addView(webViewContainer)

        val inAppUpdate = appConfig?.IN_APP_UPDATE?.config
        // registerForActivityResult must run before hostActivity reaches STARTED, so with in-app
        // updates enabled the controller has to be constructed before then. The launcher goes to
        // InAppUpdateHelper.
        if (inAppUpdate?.enabled == true) {
            hostActivity.registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult(),
                ResultCallback(4, this)
            ).let { inAppUpdateHelper = InAppUpdateHelper(this, it) }
        }

        val displayMetrics = activity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // These plain params replace the LinearLayout params set above.
        scrollLayout.layoutParams = ViewGroup.LayoutParams(width, height)
        // The layout is measured and laid out at the full display size before it is attached
        // anywhere, so its children get a size from the start. On a 1080×2400 display both specs
        // are EXACTLY 1080 and 2400, and the layout spans (0, 0, 1080, 2400).
        scrollLayout.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        scrollLayout.layout(0, 0, scrollLayout.measuredWidth, scrollLayout.measuredHeight)

        scrollHandler = ScrollHandler(this, activity)

        // custom request headers with device placeholders resolved
        customHeaders = appConfig!!.customRequestHeaders?.takeIf { it.isNotEmpty() }?.let { headerList ->
            headerList
                .filter { !it.key.isNullOrEmpty() && !it.value.isNullOrEmpty() && !it.key.isNullOrBlank() && !it.value.isNullOrBlank() }
                .associate { header ->
                    val key = header.key!!.replace("\\s".toRegex(), "-")
                    // Device info is fetched again for each header that passes the filter. Keys
                    // have each whitespace character replaced by "-", so "X App Id" is sent as
                    // "X-App-Id". When two keys end up equal, associate keeps the last one.
                    val deviceInfo = ScreenSlot.deviceInfo(activity)
                    var value = header.value!!
                    // The value is matched as a case-insensitive placeholder. "Device" becomes the
                    // model with spaces as underscores, and "platform" becomes "android". Any
                    // other value maps to "" and is restored by the blank check below, so literal
                    // values pass through unchanged.
                    value = when (value.lowercase()) {
                        "language" -> deviceInfo["language"].toString()
                        "device"   -> deviceInfo["model"].toString().replace(" ", "_")
                        "os"       -> deviceInfo["osVersion"].toString()
                        "appid"    -> deviceInfo["appId"].toString()
                        "version"  -> deviceInfo["appVersion"].toString()
                        "platform" -> "android"
                        else       -> ""
                    }
                    // This also keeps the raw placeholder text when the device lookup gives a
                    // blank string.
                    if (value.isBlank()) value = header.value!!
                    key to value
                }
        }

    }

    /**
     * Sets all six permission flags back to true and drops the pending callbacks. It then writes
     * 99 and then 100 to progressData, so observers get two updates ending at 100.
     */
    fun reset() {
        isNotificationAllowed = true
        isStorageAllowed = true
        isCanGoBack = true
        isLocationAllowed = true
        isCameraAllowed = true
        isMicAllowed = true
        if (pendingCallbacks.isEmpty().not()) {
            pendingCallbacks.clear()
        }

        lifecycleOwner?.progressData?.apply {
            value = 99
            value = 100
        }
    }

    /**
     * Pops the top WebView only when more than one is stacked; with a single view nothing happens.
     * The cast keeps the same list object, so removeAt changes container.webViews at once.
     */
    fun switchToPreviousView() {
        webViewContainer?.let { container ->
            val stack = container.webViews as MutableList<WebView>

            if (stack.size > 1) {
                val oldView = stack.removeAt(stack.lastIndex)
                val newView = stack.last()

                // The revealed view starts one container width to the left and is added at index
                // 0, below the outgoing view. Then both slide right for 300 ms. With a width of
                // 1080, the new view goes from -1080 to 0 and the old one from 0 to 1080.
                newView.translationX = -container.width.toFloat()
                container.addView(newView, 0)

                oldView.animate()
                    .translationX(container.width.toFloat())
                    .setDuration(300)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        // Removal and destroy wait for the animation to end, so the old WebView
                        // stays visible while it slides out.
                        container.removeView(oldView)
                        oldView.destroy()
                    }
                    .start()

                newView.animate()
                    .translationX(0f)
                    .setDuration(300)
                    .setInterpolator(DecelerateInterpolator())
                    .start()

                // The current view and the listener are updated at once, before either animation
                // finishes.
                container.currentWebView = newView
                container.webViewChangedListener?.invoke(newView)
            }
        }
    }

    companion object {
        // Adds or removes the "WebToNativeInterface" bridge depending on the configured URL check.
        @JvmStatic
        fun updateJavascriptInterface(dataObject: WebViewController, url: String?) {
            // A null enabled flag leaves the bridge untouched, and false removes it for every URL.
            // Otherwise urlPattern decides, and with no pattern nothing changes.
            if (dataObject.appConfig!!.jsBridgeAccess?.enabled != null) {
                if (dataObject.appConfig!!.jsBridgeAccess?.enabled == false) {
                    dataObject.webView?.removeJavascriptInterface("WebToNativeInterface")
                    dataObject.bridgeRemoved = true
                    return
                }
                val pattern = dataObject.appConfig!!.jsBridgeAccess?.urlPattern
                if (pattern != null) {
                    // containsMatchIn searches anywhere in the URL, so an unanchored pattern
                    // "shop" matches a URL with the path "/shop/cart". A null URL is tested as an
                    // empty string.
                    val matches = Regex(pattern).containsMatchIn(url.orEmpty())
                    // bridgeRemoved != false means the bridge is not currently attached; this
                    // check stops addJavascriptInterface from being called again on every matching
                    // URL.
                    if (dataObject.bridgeRemoved != false && matches) {
                        // jsCallback must be set before the first matching URL, or the !! throws
                        // here.
                        dataObject.webView?.addJavascriptInterface(dataObject.jsCallback!!, "WebToNativeInterface")
                        dataObject.bridgeRemoved = false
                        return
                    }
                    // Worked through: bridgeRemoved starts null, so a matching URL attaches the
                    // bridge and sets false. Later matching URLs skip. A non-matching URL removes
                    // it and sets true, and the next non-matching URL skips because the flag is
                    // already true.
                    if (dataObject.bridgeRemoved != true && !matches) {
                        dataObject.webView?.removeJavascriptInterface("WebToNativeInterface")
                        dataObject.bridgeRemoved = true
                    }
                }
            }
        }
    }

}
