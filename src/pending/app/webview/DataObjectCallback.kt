package app.webview

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.config.PurchaseGate
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import app.startup.AppHolder
import app.startup.Logger
import app.theme.ThemeUtils
import org.json.JSONObject

class DataObjectCallback(val dataObject: AppState, val id: Int) :
    (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The id picks the behaviour and decides what type value must have; a wrong type throws
        // ClassCastException.
        return when (this.id) {

            0 -> {
                dataObject.webViewState.value = value as WebView
                Unit
            }

            1 -> {
                value as Configuration
                val disableEdgeToEdge =
                    dataObject.getAppConfig()?.disableEdgeToEdge == true
                val appConfig = AppHolder.instance?.getAppConfig()
                // Both bar colours fall back to white when the app config or its value is missing.
                val statusBarColor = appConfig?.statusBarColor ?: "#FFFFFF"
                val navBarColor = appConfig?.systemNavBarColor ?: "#FFFFFF"
                // Colours are applied through the host only on Android 11 (API 30) or later with
                // edge-to-edge left on; otherwise they are applied to the activity directly.
                if (!disableEdgeToEdge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ThemeUtils.applyColorsWithHost(
                        navBarColor,
                        statusBarColor,
                        host = dataObject.hostActivity
                    )
                } else {
                    ThemeUtils.applyColors(
                        dataObject.activity,
                        statusBarColor,
                        navBarColor,
                        edgeToEdgeEnabled = true
                    )
                }
                Unit
            }

            3 -> {
                val context = value as Context
                val frame = dataObject.mainFrame
                // The frame is created once and cached on dataObject, so later calls get the same
                // view.
                if (frame == null) {
                    val newFrame = FrameLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                    }
                    dataObject.mainFrame = newFrame
                    dataObject.mainFrame!!
                } else {
                    frame
                }
            }

            4 -> {
                val context = value as Context
                val layout = dataObject.contentLayout
                // Like the frame, the content layout is created lazily once and reused.
                if (layout == null) {
                    val newLayout = RelativeLayout(context).apply {
                        id = View.generateViewId()
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                    }
                    dataObject.contentLayout = newLayout
                    dataObject.contentLayout!!
                } else {
                    layout
                }
            }

            5 -> {
                val scope =
                    value as DisposableEffectScope
                // Nothing needs releasing, so dispose does nothing.
                object : DisposableEffectResult {
                    override fun dispose() {
                    }
                }
            }

            6 -> {
                val c = value as Configuration
                Logger.logConfig(dataObject)
                Unit
            }

            7 -> {
                val it = value as Configuration
                // Clears loading only while notifications are not allowed.
                if (!dataObject.isNotificationAllowed) {
                    dataObject.navigator.setLoading(false)
                }
                Unit
            }

            9 -> {
                val data = value as String?
                if (data != null) {
                    // startUrl is stored before handling, so the handler sees the new value.
                    dataObject.startUrl = data
                    JsMessageHandler.loadInWebView(dataObject, data)
                }
                Unit
            }

            10 -> {
                val result =
                    value as JSONObject?
                if (result != null) {
                    dataObject.jsBridge?.handleResult(result)
                }
                Unit
            }

            12 -> {
                val dataPO =
                    value as String?
                if (dataObject.webViewAdapter.isOnline()) {
                    dataPO?.let {
                        // Skips handling when the URL is already loaded.
                        if (it != dataObject.getWebView()?.url) {
                            if (JsMessageRouter.isInternal(dataObject, it)) {
                                JsMessageHandler.loadInWebView(dataObject, it)
                            }
                            // This runs whether or not the router matched, so a routed URL is
                            // handled twice.
                            JsMessageHandler.loadInWebView(dataObject, it)
                        }
                    }

                    // With purchases enabled, the main screen is not shown here.
                    if (PurchaseGate.isPurchaseEnabled(dataObject))
                        dataObject.inAppPurchaseUtil
                    else
                        dataObject.consentState?.showScreen("mainScreen")
                } else {
                    dataObject.consentState?.showScreen("noInternetScreen")
                }
                Unit
            }

            else -> {
                val dataObjectAds =
                    value as String?
                with(dataObject.webViewAdapter) {
                    // Reloads only when online and no reload is already running.
                    if (isOnline() && !reloading)
                        reload()
                }
                Unit
            }
        }
    }
}
