/*
 * Turns ConnectivityManager network callbacks into NetworkState values on a producer scope. Each
 * callback launches a coroutine in that scope that sends Available, Lost or Unavailable, so the
 * callback returns without waiting for the send.
 */
package app.webview

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class NetworkStateCallback(
    private val scope: ProducerScope<NetworkState>,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        scope.launch { SetAvailableStateCoroutine(scope).run() }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        scope.launch { SetLostStateCoroutine(scope).run() }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        scope.launch { SetUnavailableStateCoroutine(scope).run() }
    }
}
