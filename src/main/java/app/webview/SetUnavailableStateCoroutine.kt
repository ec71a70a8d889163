/*
 * Sends Unavailable into the network-state channel, suspending until the channel accepts it.
 */
package app.webview

import kotlinx.coroutines.channels.ProducerScope

class SetUnavailableStateCoroutine(
    private val owner: ProducerScope<NetworkState>,
) {
    suspend fun run() {
        owner.send(NetworkState.Unavailable)
    }
}
