/*
 * Runs one of several callbacks over a shared AppState, picked by the id fixed at construction, so
 * a single (Any?) -> Any? type can serve many call sites. Each branch casts the incoming value to
 * the type its caller passes, then reads or updates AppState: the WebView holder, lazily built
 * layouts, navigator loading flags, the start URL and the shown screen. Branches 2 to 4 return
 * views, 5 returns a DisposableEffectResult and the rest return Unit. A value of the wrong type
 * makes the cast throw before any state changes.
 */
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
import app.messaging.JsMessageHandler
import app.messaging.JsMessageRouter
import app.startup.AppHolder
import app.startup.Logger
import app.theme.ThemeUtils
import org.json.JSONObject

class DataObjectCallback(val dataObject: AppState, val id: Int) :
    (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (this.id) {

            0 -> {
                // Only a WebView passes the cast; null or any other value throws before the state
                // is written.
                dataObject.webViewState.value = value as WebView
                Unit
            }

            1 -> {
                value as Configuration
                val disableEdgeToEdge =
                    dataObject.getAppConfig()?.disableEdgeToEdge == true
                val appConfig = AppHolder.instance?.getAppConfig()
                val statusBarColor = appConfig?.statusBarColor ?: "#FFFFFF"
                val navBarColor = appConfig?.systemNavBarColor ?: "#FFFFFF"
                // The host path needs edge-to-edge enabled and API 30 or higher; for example, API
                // 29 always takes the else branch. The two calls take the bar colours in opposite
                // order.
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

            2 -> {
                val context = value as Context
                // Unlike ids 3 and 4, nothing is created here: scrollLayout must already be set or
                // !! throws, and the Context is not used.
                dataObject.scrollLayout!!
            }

            3 -> {
                val context = value as Context
                val frame = dataObject.mainFrame
                // The frame is built once and stored in AppState, so later calls return the same
                // instance: the first call creates frame F, and every later call returns F
                // whatever Context it passes.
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
                // Same create-once rule as the frame, applied to contentLayout.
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
                // dispose does nothing, so leaving the effect undoes no state.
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
                if (!dataObject.isNotificationAllowed) {
                    dataObject.navigator.setLoading(false)
                }
                Unit
            }

            8 -> {
                val progress = value as Int?
                progress?.let {
                    // Acts only at exactly 100; a null progress or anything lower does nothing.
                    if (it == 100) {
                        if (dataObject.getAppConfig().enableMediaService == true) {
                            // The script gives each video and audio element play and pause
                            // handlers that assign the global mediaElement. It repeats that setup
                            // on every document click so it reaches elements added later.
                            dataObject.getWebView()?.evaluateJavascript(
                                "var mediaElement;" +
                                    "mediaCheck();" +
                                    "document.onclick = function(){" +
                                    "    mediaCheck();" +
                                    "};" +
                                    "function mediaCheck(){" +
                                    "    for(var i = 0; i < document.getElementsByTagName('video').length; i++){" +
                                    "        var media = document.getElementsByTagName('video')[i];" +
                                    "        media.onplay = function(){" +
                                    "            mediaElement = media;" +
                                    "        };" +
                                    "        media.onpause = function(){" +
                                    "            mediaElement = media;" +
                                    "        };" +
                                    "    }" +
                                    "    for(var i = 0; i < document.getElementsByTagName('audio').length; i++){" +
                                    "        var media = document.getElementsByTagName('audio')[i];" +
                                    "        media.onplay = function(){" +
                                    "            mediaElement = media;" +
                                    "        };" +
                                    "        media.onpause = function(){" +
                                    "            mediaElement = media;" +
                                    "        };" +
                                    "    }" +
                                    "}", null
                            )
                        }
                    }
                }
                Unit
            }

            9 -> {
                val data = value as String?
                if (data != null) {
                    // startUrl is written before the handler runs, so the handler sees the new
                    // value; null changes nothing.
                    dataObject.startUrl = data
                    JsMessageHandler.handle(dataObject, data)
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

            11 -> {
                val message =
                    value as String?
                val isLoading = dataObject.navigator.isLoading.value
                // Loading is set to true before anything starts, so a second call during this load
                // skips the block. A blank or missing URL reloads the page; otherwise the current
                // URL goes to the handler again.
                if (!isLoading) {
                    dataObject.navigator.mutableLoading.value = true
                    if (dataObject.getWebView()?.url.isNullOrBlank()) {
                        dataObject.getWebView()?.reload()
                    } else {
                        JsMessageHandler.handle(dataObject, dataObject.getWebView()?.url!!)
                    }
                }
                Unit
            }

            12 -> {
                val dataPO =
                    value as String?
                if (dataObject.networkGate.isOnline()) {
                    dataPO?.let {
                        if (it != dataObject.getWebView()?.url) {
                            if (JsMessageRouter.shouldRoute(dataObject, it)) {
                                JsMessageHandler.handle(dataObject, it)
                            }
                            JsMessageHandler.handle(dataObject, it)
                        }
                    }

                    if (PurchaseGate.isPurchaseEnabled(dataObject))
                        dataObject.inAppPurchaseUtil
                    else
                        dataObject.navController?.showScreen("mainScreen")
                } else {
                    dataObject.navController?.showScreen("noInternetScreen")
                }
                Unit
            }

            else -> {
                val dataObjectAds =
                    value as String?
                with(dataObject.networkGate) {
                    // Reloads only when online and no reload is already running; the string value
                    // is never read.
                    if (isOnline() && !reloading)
                        reload()
                }
                Unit
            }
        }
    }
}
