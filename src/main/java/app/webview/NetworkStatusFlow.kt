/*
 * Feeds network states into a callbackFlow's producer scope. It first sends a state derived from
 * the active network's capabilities, then registers a default-network callback that sends later
 * changes. It suspends in awaitClose until the collector cancels, then unregisters the callback.
 */
package app.webview

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.startup.AppServices
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Emits the current [NetworkState] immediately, then keeps emitting every
 * subsequent network change until the collecting coroutine is cancelled —
 * at which point it unregisters its [NetworkStateCallback] and closes cleanly.
 */
class NetworkStatusFlow(private val services: AppServices) {

    suspend operator fun invoke(scope: ProducerScope<NetworkState>) {
        val connectivityManager = services.getConnectivityManager()

        // No active network, or no capabilities for it, gives Unavailable.
        val initialState = connectivityManager.activeNetwork?.let { network ->
            connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                when {
                    // INTERNET together with VALIDATED is Available; INTERNET without VALIDATED is
                    // reported as Lost.
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ->
                        NetworkState.Available
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ->
                        NetworkState.Lost
                    else -> NetworkState.Unavailable
                }
            }
        } ?: NetworkState.Unavailable

        // trySend does not suspend, so the first state is queued before the callback is
        // registered.
        scope.trySend(initialState)

        val networkCallback = NetworkStateCallback(scope)

        try {
            // If registration throws SecurityException, the flow is closed with that exception and
            // the function returns without waiting in awaitClose.
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (e: SecurityException) {
            scope.close(e)
            return
        }

        // awaitClose keeps the producer alive until cancellation; the callback is unregistered
        // only then.
        scope.awaitClose {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }
}
