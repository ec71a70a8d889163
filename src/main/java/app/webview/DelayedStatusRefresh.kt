/*
 * Waits 1.5 seconds, then has Holder refresh the target's status.
 */
package app.webview

import kotlinx.coroutines.delay
import app.ui.Holder

class DelayedStatusRefresh(
    private val target: Holder,
) {
    suspend fun run() {
        delay(1500)
        Holder.refreshStatus(target)
    }
}
