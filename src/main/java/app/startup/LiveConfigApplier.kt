/*
 * Applies startup work driven by configuration. When the network gate is ready, it posts a
 * WebViewTask to the UI thread. On a load that is not a config change, it colours the system bars
 * and registers an observer that repeats that colouring for each configuration the page loader
 * emits.
 */
package app.startup

import app.state.ControllerHolder
import app.webview.FunctionObserver
import app.webview.WebViewController

suspend fun applyLiveConfig(
    dataObject: WebViewController,
    isChangeConfigLoad: Boolean,
    contentViewColor: String
) {
    if (dataObject.networkGate.isReady()) {
        dataObject.activity.runOnUiThread(
            WebViewTask(dataObject, 2)
        )
    }
    if (!isChangeConfigLoad) {
        if (dataObject.appConfig?.splashFullScreen == true) {

            // With a full-screen splash, colours come from the ControllerHolder's current
            // controller rather than dataObject, with white as fallback; otherwise
            // contentViewColor goes on both bars.
            val statusBar =
                ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"

            val navBar =
                ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"

            Logger.applySystemBarColors(
                dataObject,
                statusBar,
                navBar,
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
        val pageLoader = dataObject.pageLoader
        // ThemeColorUpdater type 0 repeats the same colour choice on each emitted configuration.
        pageLoader?.configuration
            ?.observe(
                dataObject.hostActivity, FunctionObserver(
                ThemeColorUpdater(
                    dataObject,
                    contentViewColor,
                    0
                ),
                4
            ))
    }
}
