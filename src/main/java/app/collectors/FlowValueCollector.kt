package app.collectors

import com.evrodex.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the connectivity monitor's values for [activity] (kind 1: online or not). Going offline
 * shows the offline screen; coming back reloads the page, which then leaves that screen.
 */
class FlowValueCollector(val kind: Int, val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val ctrl = activity.dataObject
        // Read before the update, so a reload happens only on a change from offline to online, not
        // on every online value.
        val wasOffline = ctrl.isOffline.value
        ctrl.isOffline.value = !value
        if (!value) ctrl.networkGate.showOfflineScreen()
        else if (wasOffline) ctrl.networkGate.reload()
    }
}
