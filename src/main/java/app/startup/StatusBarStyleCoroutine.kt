package app.startup

import android.graphics.Color
import android.os.Build
import androidx.core.view.WindowCompat
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

// Coroutine that, on pre-Q devices with edge-to-edge enabled, lets the content
// draw behind the system bars and makes the status and navigation bars transparent.
internal class StatusBarStyleCoroutine(
    private val edgeToEdgeEnabled: Boolean,
    private val webState: WebViewController,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Does nothing unless all three conditions hold; a keepSystemBars value of null counts as not
     * set, so the bars are still made transparent.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (edgeToEdgeEnabled &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            webState.appConfig?.keepSystemBars != true) {
            // Passing false selects light status bar icons, which stay readable over dark content
            // drawn behind the now transparent bar.
            WindowCompat.getInsetsController(webState.hostActivity.window, webState.hostActivity.window.decorView).isAppearanceLightStatusBars = false
            webState.hostActivity.window.statusBarColor = Color.TRANSPARENT
            webState.hostActivity.window.navigationBarColor = Color.TRANSPARENT
        }
    }
}
