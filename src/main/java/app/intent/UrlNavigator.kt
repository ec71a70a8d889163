package app.intent

import android.content.ActivityNotFoundException
import android.util.Log
import androidx.activity.result.ActivityResultLauncher

/** Opens URLs in the app that handles them (ACTION_VIEW through `ActivityContracts` 1). */
class UrlNavigator(private val launcher: ActivityResultLauncher<Any?>) {
    fun navigate(url: String) {
        try {
            launcher.launch(url)
        } catch (e: ActivityNotFoundException) {
            // With no app for the URL the launch throws; the failure is only logged and navigate
            // returns normally.
            Log.w("UrlNavigator", "No app opens $url")
        }
    }
}
