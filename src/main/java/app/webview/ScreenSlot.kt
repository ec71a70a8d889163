package app.webview

import android.content.Context
import android.os.Build
import java.util.Locale

/** A feature that is present in this app and can draw its screen. */
open class ScreenSlot {
    /**
     * The values are Any? because versionName can be null. Build.VERSION.RELEASE is a string such
     * as "14".
     */
    companion object {
        /** Device data that custom request headers may name. */
        fun deviceInfo(context: Context): Map<String, Any?> = mapOf(
            "language" to Locale.getDefault().language,
            "model" to Build.MODEL,
            "osVersion" to Build.VERSION.RELEASE,
            "appId" to context.packageName,
            "appVersion" to context.packageManager.getPackageInfo(context.packageName, 0).versionName,
        )
    }
}
