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
