package app.startup

import android.content.Context
import android.net.ConnectivityManager

/** The system services the activity's monitors use. */
class AppServices(private val context: Context) {
    /**
     * If the service is unavailable, the null result makes the cast throw.
     */
    fun getConnectivityManager(): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
