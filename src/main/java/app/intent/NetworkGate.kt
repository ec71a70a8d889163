/*
 * Decides how the WebView app reacts to connectivity and back presses. isOnline reads the active
 * network and may itself open the offline screen through showOfflineScreen; reload and handleBack
 * build on it. Flags shared with DelayedTask keep one WebView reload in flight (reloading), one
 * offline navigation at a time (retryPending) and a two-second double-back window (exitPending).
 * All delayed work is posted to the main looper.
 */
package app.intent

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import pages.PageEvents
import app.webview.WebViewController

class NetworkGate(
    val host: WebViewController
) {
    /**
     * Set by the first back press while offline; DelayedTask kind 0 clears it after 2000 ms.
     */
    var exitPending: Boolean = false
    var reloading: Boolean = false
    var errorPage: String? = null
    /**
     * Set before showOfflineScreen navigates, and cleared by reload and by each DelayedTask poll;
     * while it is true, isOnline reports offline without navigating again.
     */
    var retryPending: Boolean = false
    /** Empty: back pops the route; otherwise it is cleared and the page reloaded. */
    var url: String = ""

    /** True once the controller's WebView exists. */
    fun isReady(): Boolean = host.webView != null


    /**
     * When online, this pops the route if the gate URL is empty, or else empties the URL and
     * reloads. When offline, it closes the task at once, or with allowDoubleBack only on a second
     * press within two seconds.
     */
    fun handleBack() {
        if (isOnline()) {
            if (host.networkGate.url == "") {
                host.navController?.navigateUp()
            } else {
                host.networkGate.url = ""
                reload()
            }
            return
        }
        // A second back press while the exit message is pending closes the app
        if (host.appConfig?.allowDoubleBack == true) {
            if (exitPending) {
                val activity = host.activity
                activity.finishAndRemoveTask()
                activity.finish()
                return
            }
            exitPending = true
            Toast.makeText(host.appContext, host.appConfig?.doubleBackText, Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 0), 2000L)
        } else {
            val activity = host.activity
            activity.finishAndRemoveTask()
            activity.finish()
        }
    }

    fun isOnline(): Boolean {
        val connectivityManager = host.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connectivityManager.activeNetworkInfo
        val offlineData = host.appConfig?.noInternetData
        // With the offline screen configured and a non-empty route other than the splash screen, no network
        // means offline; the offline screen is shown once until retryPending clears.
        if (offlineData != null && host.appConfig?.noInternet == true) {
            val currentPage = host.navController?.currentDestination?.route
            if (currentPage != "splashScreen") {
                val topRoute = host.navController?.currentDestination?.route
                if (!(topRoute == null || topRoute.length == 0) && netInfo == null) {
                    // Example: noInternet is true, data is set, the route is "home", there is no
                    // network and retryPending is false. showOfflineScreen sets retryPending, so
                    // its own isOnline call returns false here, and it navigates once; this call
                    // then returns false too.
                    if (!retryPending) {
                        showOfflineScreen()
                        return false
                    }
                    return false
                }
            }
        }
        // When noInternet is false the app counts as online even without a network.
        return netInfo != null || host.appConfig?.noInternet == false
    }

    fun reload() {
        if (isOnline()) {
            // reloading stays true until DelayedTask sees progress 70, so repeated calls only add
            // another poll and do not reload the WebView again.
            if (!reloading) {
                reloading = true
                host.webView?.reload()
                val url = host.webView?.url ?: host.startUrl
                PageEvents.onReload(host, url!!)
            }
            retryPending = false
            Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 1), 100L)
        }
    }

    fun showOfflineScreen() {
        if (host.appConfig?.noInternet == true) {
            val currentPage = host.navController?.currentDestination?.route
            if (currentPage != "splashScreen") {
                val topRoute = host.navController?.currentDestination?.route
                if (!(topRoute == null || topRoute.length == 0) &&
                    host.appConfig?.noInternetData != null &&
                    !retryPending) {
                    // This must be set before the isOnline call below; otherwise isOnline would
                    // call showOfflineScreen again and recurse.
                    retryPending = true
                    if (!isOnline()) {
                        val controller = host.navController
                        if (controller != null) {
                            controller.navigate("noInternetScreen")
                        }
                    }
                }
            }
        }
    }
}
