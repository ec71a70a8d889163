package app.intent

import android.Manifest
import android.content.pm.PackageManager
import android.webkit.GeolocationPermissions
import androidx.activity.result.ActivityResultLauncher
import app.webview.WebViewController

/**
 * The page's geolocation requests: granted while the app holds a location permission, asked for
 * otherwise (and answered with the result); refused while `isLocationAllowed` is off.
 */
class LocationManager(
    private val dataObject: WebViewController,
    private val launcher: ActivityResultLauncher<Array<String>>,
) {
    private val pending = mutableListOf<Pair<String, GeolocationPermissions.Callback>>()

    fun request(origin: String, callback: GeolocationPermissions.Callback) {
        when {
            // Refused without asking. Since retain is false, the WebView asks again on the next
            // request.
            !dataObject.isLocationAllowed -> callback.invoke(origin, false, false)
            // Either fine or coarse location is enough to grant.
            held() -> callback.invoke(origin, true, false)
            else -> {
                // Several page requests can wait on one permission dialog, and each one is kept
                // until it is answered.
                pending.add(origin to callback)
                launcher.launch(PERMISSIONS)
            }
        }
    }

    /** Back from the permission request: every waiting page request gets the answer. */
    fun onPermissionResult() {
        val allow = held()
        // The list is copied and cleared before any callback runs. A callback that requests again
        // is then queued for the next result, not answered with this one.
        val waiting = pending.toList()
        pending.clear()
        waiting.forEach { (origin, callback) -> callback.invoke(origin, allow, false) }
    }

    private fun held(): Boolean = PERMISSIONS.any {
        dataObject.activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
