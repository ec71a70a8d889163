package app.webview

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.startup.orientationOf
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
        if (view === dataObject.webView) dataObject.lifecycleOwner?.progressData?.value = newProgress
    }

    /**
     * A new window opens as a child WebView when multi-window support is on. The child is set up
     * like the main one; its first URL (posted to `popupUrlData` by the WebViewClient) decides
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
        // The previous popup's URL is dropped: the new popup waits for its own first URL.
        dataObject.lifecycleOwner!!.popupUrlData.value = null
        dataObject.lifecycleOwner!!.popupUrlData.observe(dataObject.activity, Observer(SwitchCallback(20, dataObject, child)::invoke))
        transport.webView = child
        resultMsg.sendToTarget()
        return true
    }

    /**
     * Closing a child window pops it from the container; closing the main one pops one entry
     * from the navigation stack, and nothing happens when navController is null.
     */
    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        val container = dataObject.webViewContainer
        if (container != null && container.webViews.size > 1 && container.webViews.last() === window) {
            dataObject.switchToPreviousView()
            return
        }
        dataObject.navController?.popBackStack()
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
        dataObject.locationManager.request(origin, callback)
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
        val message = consoleMessage.message()
        // Matched by substring, so any console message containing this text triggers a back
        // navigation.
        if (message.contains("Scripts may close only")) {
            // Never navigate away from the splash screen.
            if (dataObject.navController?.currentBackStackEntry?.destination?.route != dataObject.splashScreenName) {
                dataObject.navController?.popBackStack()
            }
        }
        // The super call still decides the returned value, so console messages keep their default
        // handling.
        return super.onConsoleMessage(consoleMessage)
    }

    // The page's file input, permission requests and fullscreen video.
    /** `<input type=file>`: the answer is kept and the media sheet or a picker shown (PermissionController). */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        if (!dataObject.isStorageAllowed) return false
        dataObject.permissionHelper.showFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    /**
     * Camera and microphone for the page: granted when the app holds CAMERA / RECORD_AUDIO (and its
     * flags allow them); otherwise the app asks first and then grants what it got.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        val missing = request.resources.mapNotNull { appPermissionFor(it) }
            .filter { dataObject.activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            answer(request)
        } else {
            pendingPermissions.add(request)
            dataObject.permissionHelper.webPermissions.launch(missing.distinct().toTypedArray())
        }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest) {
        pendingPermissions.remove(request)
    }

    /** Back from asking for the app's permissions: the waiting page requests get what is held. */
    fun onAppPermissionsResult() {
        val waiting = pendingPermissions.toList()
        pendingPermissions.clear()
        waiting.forEach { answer(it) }
    }

    /** The app permission a page resource needs, or null when the flag refuses it or none is needed. */
    private fun appPermissionFor(resource: String): String? = when (resource) {
        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA.takeIf { dataObject.isCameraAllowed }
        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO.takeIf { dataObject.isMicAllowed }
        else -> null
    }

    private fun answer(request: PermissionRequest) {
        val granted = request.resources.filter {
            when (it) {
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> true
                PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE -> appPermissionFor(it)
                    ?.let { p -> dataObject.activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED } == true
                else -> false
            }
        }
        if (granted.isEmpty()) request.deny() else request.grant(granted.toTypedArray())
    }

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var orientationBefore = 0

    /** Fullscreen web video: the video view covers the screen, in `videoOrientation`, bars hidden. */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        val activity = dataObject.activity
        customView = view
        customViewCallback = callback
        orientationBefore = activity.requestedOrientation
        (activity.window.decorView as ViewGroup).addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        activity.requestedOrientation = orientationOf(dataObject.appConfig?.videoOrientation)
        WindowCompat.getInsetsController(activity.window, view).hide(WindowInsetsCompat.Type.systemBars())
    }

    /** Leaving the fullscreen video: the view goes, the bars and the orientation come back. */
    override fun onHideCustomView() {
        val view = customView ?: return
        val activity = dataObject.activity
        (activity.window.decorView as ViewGroup).removeView(view)
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).show(WindowInsetsCompat.Type.systemBars())
        activity.requestedOrientation = orientationBefore
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    /** Without `defaultVideoPoster` a video shows no grey poster before it plays. */
    override fun getDefaultVideoPoster(): Bitmap? =
        if (dataObject.appConfig?.defaultVideoPoster == true) super.getDefaultVideoPoster()
        else Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
