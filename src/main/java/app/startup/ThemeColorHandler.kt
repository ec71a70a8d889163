package app.startup

import androidx.compose.runtime.MutableState
import app.webview.WebViewController

/**
 * Runs one of several behaviours picked by type; state holds a different value type per branch, so
 * a mismatched type throws ClassCastException. The cases not built yet stand in src/pending at
 * this path.
 */
class ThemeColorHandler(
    private val dataObject: WebViewController,
    private val state: MutableState<Any?>,
    private val type: Int
) : (Any?) -> Any {

    override fun invoke(config: Any?): Any {
        // Every branch except type 1 returns Unit.
        when (type) {
            0 -> {
                val dm = dataObject.downloadManager
                val pendingIntent = dm?.pendingIntent
                if (dm != null && pendingIntent != null) {
                    // Clears the pending intent only after handling it, so the same result is not
                    // handled twice on a later call.
                    dm.handleResult(dm.resolveIntent(pendingIntent))
                    dataObject.downloadManager?.pendingIntent = null
                }

                state.value = false
            }
        }
        return Unit
    }
}
