package app.startup

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import androidx.compose.runtime.MutableState
import app.config.AppConfig
import app.config.ColorSet
import app.config.InAppPurchaseConfig
import app.effects.EffectDisposer
import app.theme.ThemeUtils
import app.webview.WebViewController

/**
 * Runs one of several behaviours picked by type; state holds a different value type per branch, so
 * a mismatched type throws ClassCastException.
 */
class ThemeColorHandler(
    private val dataObject: WebViewController,
    private val state: MutableState<Any?>,
    private val type: Int
) : (Any?) -> Any {

    override fun invoke(config: Any?): Any {
        // Every branch except type 1 returns Unit.
        when (type) {
            else -> {
                // Reads the first product when the adapter is ready; an empty product list gives
                // null.
                if (dataObject.webViewAdapter.isReady()) {
                    val purchaseUtil = dataObject.inAppPurchaseUtil
                    val product = (state.value as InAppPurchaseConfig?)?.products?.firstOrNull()
                }
            }
        }
        return Unit
    }
}
