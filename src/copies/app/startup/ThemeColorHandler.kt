/*
 * Works as a one-argument callback whose type code, fixed at construction, decides what it does:
 * finish a pending download, return an EffectDisposer, or recolour the system bars from state or
 * from the app theme. Each branch reads or writes the shared MutableState as its own value type,
 * so an instance must be built with the state its type expects. Recolouring picks the edge-to-edge
 * path or the older per-window path and uses white for a missing colour.
 */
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

class ThemeColorHandler(
    private val dataObject: WebViewController,
    private val state: MutableState<Any?>,
    private val type: Int
) : (Any?) -> Any {

    /**
     * Only type 5 reads the argument, casting it to Configuration; every other type ignores it.
     */
    override fun invoke(config: Any?): Any {
        when (type) {
            0 -> {
                val dm = dataObject.downloadManager
                val pendingIntent = dm?.pendingIntent
                if (dm != null && pendingIntent != null) {
                    // Resolves the pending intent and passes the result to the manager, then
                    // clears the intent so a later call does not handle it twice; state becomes
                    // false either way.
                    dm.handleResult(dm.resolveIntent(pendingIntent))
                    dataObject.downloadManager?.pendingIntent = null
                }

                state.value = false
            }

            1 -> return EffectDisposer(2, dataObject, state)

            2 -> {
                // Edge-to-edge is used only when the config does not disable it and the device
                // runs API 30 or later. For example, API 29 always takes the else path even with
                // the flag unset. A null appConfig does not disable it.
                val edgeToEdgeDisabled = dataObject.appConfig?.disableEdgeToEdge == true
                if (!edgeToEdgeDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // State must hold an AppConfig here, and a null status or navigation colour
                    // falls back to white.
                    val statusBar = (state.value as AppConfig).statusBarColor ?: "#FFFFFF"
                    val navBar = (state.value as AppConfig).systemNavBarColor
                    ThemeUtils.applyEdgeToEdgeColors(
                        navBar ?: "#FFFFFF",
                        statusBar,
                        dataObject.hostActivity,
                        8
                    )
                } else {
                    val statusBar = (state.value as AppConfig).statusBarColor ?: "#FFFFFF"
                    val navBar = (state.value as AppConfig).systemNavBarColor
                    ThemeUtils.applySystemBarColors(
                        dataObject.activity,
                        statusBar,
                        navBar ?: "#FFFFFF",
                        true
                    )
                }
            }

            3 -> {
                val edgeToEdgeDisabled = dataObject.appConfig?.disableEdgeToEdge == true
                // Only the status bar gets a colour, since the navigation argument is null on both
                // paths. A null state becomes the text "null" through toString and is passed on as
                // the colour.
                if (!edgeToEdgeDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ThemeUtils.applyEdgeToEdgeColors(
                        null,
                        (state.value as String?).toString(),
                        dataObject.hostActivity,
                        9
                    )
                } else {
                    ThemeUtils.applySystemBarColors(
                        dataObject.activity,
                        (state.value as String?).toString(),
                        null,
                        false
                    )
                }
            }

            4 -> {
                // Both bars take the ColorSet's single colour, and a null state or colour makes !!
                // throw NullPointerException.
                val statusBar = (state.value as ColorSet?)?.color!!
                val navBar = (state.value as ColorSet?)?.color!!
                ThemeUtils.applyEdgeToEdgeColors(navBar, statusBar, dataObject.hostActivity, 8)
            }

            5 -> {
                // State becomes true in landscape and false otherwise. Both window colours and
                // both bar appearances then come from the theme's one colour, and parseColor
                // throws IllegalArgumentException on an unreadable string.
                state.value = (config as Configuration).orientation == Configuration.ORIENTATION_LANDSCAPE
                val activity = dataObject.activity
                activity.window.statusBarColor =
                    Color.parseColor(dataObject.appConfig.systemBarTheme?.colorSet?.color!!)
                activity.window.navigationBarColor =
                    Color.parseColor(dataObject.appConfig.systemBarTheme?.colorSet?.color!!)
                ThemeUtils.applyStatusBarAppearance(
                    activity,
                    dataObject.appConfig.systemBarTheme?.colorSet?.color!!
                )
                ThemeUtils.applyNavigationBarAppearance(
                    activity,
                    dataObject.appConfig.systemBarTheme?.colorSet?.color!!
                )
            }

            else -> {
                if (dataObject.networkGate.isReady()) {
                    val purchaseUtil = dataObject.inAppPurchaseUtil
                    val product = (state.value as InAppPurchaseConfig?)?.products?.firstOrNull()
                }
            }
        }
        return Unit
    }
}
