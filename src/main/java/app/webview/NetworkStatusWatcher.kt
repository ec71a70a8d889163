/*
 * Collects network availability for the activity as a Boolean and hands each change to the
 * collector; it does nothing when the activity has no services.
 */
package app.webview

import app.collectors.FlowValueCollector
import com.evrodex.MainActivity
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Collects network state changes for [activity] while its services are available.
 */
class NetworkStatusWatcher(private val activity: MainActivity) {

    suspend fun run() {
        val services = activity.appServices ?: return
        val networkState = callbackFlow { NetworkStatusFlow(services).invoke(this) }
        // Only Available maps to true, and distinctUntilChanged drops repeats, so Lost followed by
        // Unavailable emits a single false.
        val flow = networkState.map { it == NetworkState.Available }.distinctUntilChanged()
        flow?.collect(FlowValueCollector(1, activity))
    }
}
