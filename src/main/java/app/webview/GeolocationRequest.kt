package app.webview

import android.webkit.GeolocationPermissions

/** The page's pending geolocation request: its answer callback and origin. */
class GeolocationRequest {
    /**
     * Null until a request is stored.
     */
    @JvmField var geoCallback: GeolocationPermissions.Callback? = null
    @JvmField var origin: String? = null
}
