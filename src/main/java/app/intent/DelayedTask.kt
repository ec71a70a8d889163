/*
 * Runs on the main looper for NetworkGate. Kind 0 ends the two-second double-back window. Any
 * other kind reposts itself every 100 ms until WebView progress reaches 70, then clears errorPage,
 * leaves noInternetScreen and lets reload() run again.
 */
package app.intent

import android.os.Handler
import android.os.Looper

class DelayedTask(
    val gate: NetworkGate,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                gate.exitPending = false
            }
            else -> {
                val host = gate.host
                // Poll until the page has mostly loaded, then leave the offline screen
                if (host.webView!!.progress < 70) {
                    // retryPending stays false while polling, so isOnline can open the offline
                    // screen again if the network drops.
                    gate.retryPending = false
                    Handler(Looper.getMainLooper()).postDelayed(DelayedTask(gate, 1), 100L)
                } else {
                    gate.errorPage = null
                    val currentPage = host.navController?.currentDestination?.route
                    if (currentPage == "noInternetScreen") {
                        host.navController?.navigateUp()
                    }
                    gate.reloading = false
                }
            }
        }
    }
}
