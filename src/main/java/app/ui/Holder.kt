package app.ui

import androidx.compose.runtime.MutableState
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.webview.WebViewController
import com.evrodex.MainActivity

/** Multi-purpose holder; [typeTag] selects which role the two slots play. */
class Holder {
    val typeTag: Int
    var primary: Any? = null
    var secondary: Any? = null

    constructor(kind: Int, o: Any?) {
        this.typeTag = kind
        secondary = o
    }

    constructor(kind: Int, o: Any?, o1: Any?) {
        this.typeTag = kind
        primary = o
        secondary = o1
    }

    // Reached from the JS bridge (WebViewActionRunnable 0, 10, 17).

    /** Role 25: fullscreen handling of [activity]'s window for [controller]. */
    constructor(activity: MainActivity, controller: WebViewController) : this(25, activity, controller)

    /** The secondary bar's state (role 27): its message channel shows or hides the bar. */
    @JvmField var configuration: HolderConfiguration? = null

    /** Role 25: applies the configured fullscreen mode to the window again. */
    fun refresh() {
        val activity = primary as? MainActivity ?: return
        val controller = secondary as? WebViewController ?: return
        val bars = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        if (controller.appConfig?.enableFullScreen == true) {
            bars.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            bars.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            bars.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}

/** Visibility channel of a bar drawn by Compose. */
class HolderConfiguration(@JvmField var messageChannel: MutableState<Boolean>? = null)
