package app.webview

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class LaunchFlowCoroutine(
    private val host: JsBridge,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            (ClearLoadingCoroutine(host.dataObject.jsCallback!!, null) as suspend CoroutineScope.() -> Any?)(this)
        }

        // Waits until the splash is hidden before checking in-app update: suspends until the flow
        // yields a value accepted by the predicate.
        @Suppress("UNCHECKED_CAST")
        snapshotFlow { host.dataObject.splashHidden.value }.first(BooleanCoroutine(2, null) as suspend (Boolean) -> Boolean)

        // Runs on Main since it may navigate the UI.
        withContext(Dispatchers.Main) {
            InAppUpdateScreenCoroutine(host).run()
        }

    }
}
