/*
 * Reapplies system bar colours whenever a new configuration arrives. The configuration itself is
 * never read; only the stored colour and the type code decide the result.
 */
package app.startup

import android.content.res.Configuration
import app.state.ControllerHolder
import app.theme.ThemeUtils
import app.webview.WebViewController

class ThemeColorUpdater(
    private val dataObject: WebViewController,
    private val contentViewColor: String,
    private val type: Int
) : (Configuration) -> Unit {

    override fun invoke(newConfig: Configuration) {
        when (type) {
            0 -> {
                // Repeats applyLiveConfig's choice: a full-screen splash uses the current
                // controller's colours with white as fallback, otherwise contentViewColor goes on
                // both bars.
                if (dataObject.appConfig?.splashFullScreen == true) {
                    Logger.applySystemBarColors(
                        dataObject,
                        (ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"),
                        (ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"),
                        true
                    )
                } else {
                    Logger.applySystemBarColors(
                        dataObject,
                        contentViewColor,
                        contentViewColor,
                        true
                    )
                }
            }

            else -> {
                // Every other type colours both bars with contentViewColor through the
                // edge-to-edge path, with no API level check here.
                ThemeUtils.applyEdgeToEdgeColors(
                    contentViewColor, contentViewColor, dataObject.hostActivity,
                    8
                )

            }
        }
    }
}
