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


            5 -> {
                val scope =
                    value as DisposableEffectScope
                // Nothing needs releasing, so dispose does nothing.
                object : DisposableEffectResult {
                    override fun dispose() {
                    }
                }
            }

            7 -> {
                val it = value as Configuration
                // Clears loading only while notifications are not allowed.
                if (!dataObject.isNotificationAllowed) {
                    dataObject.navigator.setLoading(false)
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
