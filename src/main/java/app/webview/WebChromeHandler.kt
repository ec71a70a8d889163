package app.webview

import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.lifecycle.Observer
import app.callbacks.SwitchCallback
import app.util.WebViewUtils
import permissions.PermissionOwner

/**
 * The WebChromeClient of the controller's WebViews: progress, popup windows as child WebViews,
 * navigating back when the page closes its window (or tries to and gets the "Scripts may close
 * only" console error).
 */
class WebChromeHandler(val dataObject: WebViewController) : WebChromeClient() {
    private val webState get() = dataObject

    /**
     * Permission requests are kept here until they are granted or denied.
     */
    val pendingPermissions: MutableList<PermissionRequest> = mutableListOf()

    /**
     * Posts work to the main thread, since WebView callbacks must run there.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    var fileChoosers: MutableList<ValueCallback<Array<Uri?>?>?>? = null

    val pendingUploads: MutableList<ValueCallback<Array<Uri?>?>?> = mutableListOf()

    val consoleInfo = ScreenSlot()
    var lastTitle: String? = null

    /** The page's load progress goes to the progress LiveData. */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (view === dataObject.webView) dataObject.lifecycleOwner?.liveData?.value = newProgress
    }

    /**
     * A new window opens as a child WebView when multi-window support is on. The child is set up
     * like the main one; its first URL (posted to `activityLiveData` by the WebViewClient) decides
     * through the URL rules whether it is attached on top of the container (`SwitchCallback` 20).
     */
    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val transport = resultMsg?.obj as? WebView.WebViewTransport
        if (!WebViewUtils.multiWindow(dataObject) || transport == null) return false
        val child = WebView(dataObject.activity)
        WebViewUtils.setupWebView(child, dataObject, null)
        dataObject.lifecycleOwner!!.activityLiveData.observe(dataObject.activity, Observer(SwitchCallback(20, dataObject, child)::invoke))
        transport.webView = child
        resultMsg.sendToTarget()
        return true
    }

    /**
     * Closing a child window pops it from the container; closing the main one pops one entry
     * from the navigation stack, and nothing happens when consentState is null.
     */
    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        val container = webState.webViewContainer
        if (container != null && container.webViews.size > 1 && container.webViews.last() === window) {
            webState.switchToPreviousView()
            return
        }
        webState.consentState?.popBackStack()
        Log.d("close", "Close the current window")
    }

    /**
     * A page asks for the location. With `showDialogForGpsProvider` and GPS off, a dialog offers
     * the location settings ("Settings") or denies the request ("Cancel", which also closes the app
     * with `closeAppOnCancelClickOnDialog`); otherwise the request is granted.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        val activity = dataObject.activity
        if (dataObject.appConfig?.showDialogForGpsProvider == true && !gpsEnabled()) {
            dataObject.geolocationRequest.geoCallback = callback
            dataObject.geolocationRequest.origin = origin
            val owner = PermissionOwner(true, dataObject.permissionHelper.locationSettingsLauncher, dataObject, activity)
            // With closeAppOnCancelClickOnDialog the dialog blocks the app: cancelling it closes the app too.
            val closeApp = dataObject.appConfig?.closeAppOnCancelClickOnDialog == true
            AlertDialog.Builder(activity)
                .setTitle("Location is off")
                .setMessage("Turn on location to let this page use it.")
                .setCancelable(closeApp)
                .setOnCancelListener(CancelListener(0, activity))
                .setPositiveButton("Settings", PermissionDialogClickListener(owner, 0))
                .setNegativeButton("Cancel", PermissionDialogClickListener(owner, 1))
                .show()
            return
        }
        callback.invoke(origin, true, false)
    }

    /** Back from the location settings: the pending request is granted if GPS is now on. */
    fun onLocationSettingsResult() {
        val request = dataObject.geolocationRequest
        val callback = request.geoCallback ?: return
        request.geoCallback = null
        callback.invoke(request.origin, gpsEnabled(), false)
    }

    private fun gpsEnabled(): Boolean =
        (dataObject.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val str = consoleMessage.message()
        // Matched by substring, so any console message containing this text triggers a back
        // navigation.
        if (str.contains("Scripts may close only")) {
            val h = webState
            // Never navigate away from the splash screen.
            if (h.consentState?.currentBackStackEntry?.destination?.route != h.splashScreenName) {
                h.consentState?.popBackStack()
            }
        }
        // The super call still decides the returned value, so console messages keep their default
        // handling.
        return super.onConsoleMessage(consoleMessage)
    }
}
