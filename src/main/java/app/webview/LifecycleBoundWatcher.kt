package app.webview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.evrodex.MainActivity

/**
 * Runs [NetworkStatusWatcher] for [activity] through `repeatOnLifecycle`.
 */
class LifecycleBoundWatcher(private val activity: MainActivity) {

    suspend fun run() {
        // Nothing is started once the lifecycle is already destroyed.
        if (activity.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // With CREATED as target the block starts right away and is cancelled only when the
            // activity is destroyed, not on stop.
            activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                NetworkStatusWatcher(activity).run()
            }
        }
    }
}
