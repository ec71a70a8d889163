package app.webview

import filters.LinkFilterCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import snapshot.toFlow

class LaunchFlowCoroutine(
    private val host: JsBridge,
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            ClearLoadingCoroutine(host).invoke()
        }

        // Waits for the first value accepted by BooleanCoroutine(2) before checking in-app update.
        host.appState.scrollInfo
        // Suspends until the flow yields a value accepted by the predicate.
        toFlow(LinkFilterCoroutine(12, host)).first(BooleanCoroutine(2))

        // Runs on Main since it may navigate the UI.
        withContext(Dispatchers.Main) {
            InAppUpdateScreenCoroutine(host).run()
        }

    }
}
