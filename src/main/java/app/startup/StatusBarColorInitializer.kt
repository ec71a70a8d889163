/*
 * Colours the system bars once from the current controller's colours, using white when one is
 * absent. It then registers a DataObjectCallback with code 1 on the page loader's configuration,
 * so later changes are handled there.
 */
package app.startup

import android.os.Build
import app.state.ControllerHolder
import app.theme.ThemeUtils
import app.webview.DataObjectCallback
import app.webview.ObserverAdapter
import app.webview.WebViewController

suspend fun initStatusBarColor(
    dataObject: WebViewController
) {
    // Legacy window colouring runs when edge-to-edge is disabled or the device is below API 30.
    // The edge-to-edge call leaves its last argument at its default.
    if (dataObject.appConfig?.disableEdgeToEdge == true || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        ThemeUtils.applySystemBarColors(
            dataObject.activity,
            (ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"),
            (ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"),
            true
        )

    } else {
        ThemeUtils.applyEdgeToEdgeColors(
            (ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"),
            (ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"),
            dataObject.hostActivity,
        )
    }
    dataObject.pageLoader?.configuration?.observe(
        dataObject.hostActivity, ObserverAdapter(
            DataObjectCallback(dataObject, 1),
            4
        )
    )
}
