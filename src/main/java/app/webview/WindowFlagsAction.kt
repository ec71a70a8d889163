/*
 * Acts as a one-argument callback whose type code decides what it does to the Holder's window.
 * Type 0 hides the system bars through the API 30 path or the older one. Type 1 reacts to window
 * focus while fullscreen. Any other type switches fullscreen on or off from a Boolean. Types other
 * than 0 read the WebViewController kept as the Holder's secondary.
 */
package app.webview

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import display.PlatformSettings
import kotlinx.coroutines.launch
import app.ui.Holder

class WindowFlagsAction(
    private val target: Holder,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                target.hideSystemBarsApi30()
            } else {
                target.hideSystemBarsLegacy()
            }
            1 -> {
                // Type 1 expects the window's focus flag; a value that is not a Boolean throws
                // here.
                val hasFocus = value as Boolean
                val state = target.secondary as WebViewController
                if (state.displayMode().isFullscreen() || state.appConfig?.enableFullScreen == true) {
                    // Gaining focus hides the status bar at once. Losing it schedules a status
                    // refresh 1.5 seconds later on the activity's lifecycle scope, so the refresh
                    // is dropped if that scope ends first.
                    if (hasFocus) {
                        state.insetsController?.hide(WindowInsetsCompat.Type.statusBars())
                    } else {
                        state.hostActivity.lifecycleScope.launch {
                            DelayedStatusRefresh(target).run()
                        }
                    }
                }
            }
            else -> {
                val state = target.secondary as WebViewController
                // Other types expect a Boolean; false is the page's exit request: fullscreen is switched off.
                if (value as Boolean) {
                    val activity = target.primary as com.evrodex.MainActivity
                    // True turns fullscreen on only when the display mode or the app config allows
                    // it; otherwise nothing changes.
                    if (state.displayMode().isFullscreen() || state.appConfig?.enableFullScreen == true) {
                        // The mode is on again, so the page's next exit switches it off.
                        state.displayMode().fullscreen = true
                        // FLAG_FULLSCREEN goes on the window and the immersive-sticky flags go on
                        // the decor view, so bars swiped into view hide again.
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                        activity.window.decorView.systemUiVisibility = (
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            )
                        activity.window.statusBarColor = activity.resources.getColor(android.R.color.transparent)
                        activity.window.navigationBarColor = activity.resources.getColor(android.R.color.transparent)
                        // Short-edge cutout mode needs API 28, so older versions skip it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            PlatformSettings.setShortEdgesCutoutMode(activity.window.attributes)
                        }
                    }
                } else {
                    target.disable()
                }
            }
        }
    }
}
