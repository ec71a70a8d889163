package app.startup

import android.os.Build
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import app.webview.WebViewController

internal class StatusBarCallback(
    private val enabled: Boolean,
    private val webState: WebViewController,
) : DisposableEffectResult {

    /**
     * Runs when the effect leaves composition; the splash flag is set even when the window is left
     * untouched.
     */
    override fun dispose() {
        // On pre-Q devices with edge-to-edge enabled, undo the window setting
        // made for the screen, then mark the splash as pending.
        if (enabled &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            webState.appConfig?.keepSystemBars != true) {
            // Passing true returns the status bar to dark icons, reversing the false set by
            // StatusBarStyleCoroutine.
            WindowCompat.getInsetsController(webState.hostActivity.window, webState.hostActivity.window.decorView).isAppearanceLightStatusBars = true
        }
        splashPending = true
    }
}
