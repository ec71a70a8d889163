/*
 * Colors the system bars from a nav item once, then registers a ConfigChangeHandler so the same
 * colors are applied again on each configuration change. The handler's constructor order is chosen
 * to match the routine used here.
 */
package app.startup

import app.config.NavTopBarItems
import app.systembars.applyBarColors
import app.systembars.applyBarColorsCompat
import app.webview.ObserverAdapter
import app.webview.WebViewController
import android.os.Build

class NotificationPermissionTask(
    private val state: WebViewController,
    private val item: NavTopBarItems
) {
    suspend fun run() {
        // A null appConfig counts as not compat, so API 30 and above takes the direct branch.
        if (state.appConfig?.useCompatBarColors != true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            applyBarColors(
                item.color!!,
                item.color!!,
                state.hostActivity
            )
            state.pageLoader?.configChanges?.observe(
                state.hostActivity,
                ObserverAdapter(ConfigChangeHandler(item, state), 3)
            )
        } else {
            applyBarColorsCompat(
                state.activity, item.color!!,
                item.color!!, true
            )
            state.pageLoader?.configChanges
                ?.observe(state.hostActivity, ObserverAdapter(ConfigChangeHandler(state, item), 3))
        }
    }
}
