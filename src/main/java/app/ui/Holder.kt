package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsControllerCompat as InsetsController
import androidx.lifecycle.lifecycleScope
import app.bottombar.BottomBarState
import app.callbacks.TaskDispatcher as DeferredAction
import app.dispatch3.ResultCallback
import app.state.ControllerHolder
import app.webview.FunctionObserver
import app.webview.InsetsRunnable
import app.webview.ProcessCoroutine
import app.webview.WebViewController
import app.webview.WindowFlagsAction
import com.evrodex.MainActivity
import display.PlatformSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Multi-purpose holder; [typeTag] selects which role the two slots play. Role 25 `(activity, ctrl)`:
 * fullscreen and the system bars.
 */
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

    /** Role 27 (`MainActivity.featureHolder`): the bar state's listener for configuration changes. */
    val delegate: android.content.ComponentCallbacks get() = (secondary as app.bottombar.BottomBarState).listener

    /** The secondary bar's state (role 27): its message channel shows or hides the bar. */
    @JvmField var configuration: HolderConfiguration? = null

    /** Role 26 (haptics): the activity and its Vibrator, looked up on first use (`TaskDispatcher` 11). */
    constructor(m1: MainActivity) {
        this.typeTag = 26
        this.primary = m1
        this.secondary = lazy(DeferredAction(11, this))
    }

    /** Role 27: the secondary bottom bar of [dataObject] and its state. */
    constructor(dataObject: WebViewController) {
        this.typeTag = 27
        this.primary = dataObject
        this.secondary = BottomBarState()
        this.configuration = HolderConfiguration(androidx.compose.runtime.mutableStateOf(true))
    }

    constructor(m1: MainActivity, dataObject: WebViewController) {
        this.typeTag = 25
        this.primary = m1
        this.secondary = dataObject
        val a4 = dataObject.activity
        val window = a4.window
        val decorView = a4.window.decorView
        // The insets controller is installed before updateOrientationLock, which runs the
        // fullscreen path.
        dataObject.insetsController = InsetsController(window, decorView)
        this.updateOrientationLock()
    }


    fun exitFullscreen() {
        val n = secondary as WebViewController
        val m1: Activity = primary as MainActivity
        val i = Build.VERSION.SDK_INT
        // On API 28 and 29, when orientation is not locked to portrait, the window may draw into
        // short-edge cutouts.
        if (i >= 28 && n.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && i < 30) {
            PlatformSettings.setShortEdgesCutoutMode(n.activity.window.attributes)
        }
        // On every API level the flags and the transparent colours that the page's fullscreen
        // request set are undone.
        m1.window.clearFlags(1024)
        // Visibility is first reset to 0, then (below API 30) only the layout flags are set.
        m1.window.decorView.systemUiVisibility = 0
        val window = m1.window
        // White is used when no config or color is present. Color.parseColor throws for a string
        // it cannot parse.
        val statusColor = ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"
        window.statusBarColor = Color.parseColor(statusColor)
        val window1 = m1.window
        val navigationColor = ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"
        window1.navigationBarColor = Color.parseColor(navigationColor)
        if (i >= 30) {
            val decorView = n.activity.window.decorView
            ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
            // From API 30 the insets listener is removed and the restore runs on the UI thread.
            // The legacy flag path below is skipped.
            n.activity.runOnUiThread(InsetsRunnable(this, 1))
            return
        }
        m1.window.decorView.systemUiVisibility = 1280
    }

    fun observeLiveData() {
        val n = secondary as WebViewController
        val g = n.viewModel.fullscreenRequests
        val b1 = n.hostActivity
        val l = WindowFlagsAction(this, 2)
        g.observe(b1, FunctionObserver(l, 0))
    }

    fun startObservers() {
        val n = secondary as WebViewController

        n.insetsController?.let { it.show(WindowInsetsCompat.Type.systemBars()) }

        n.hostActivity.lifecycleScope.launch(block = ProcessCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        val t = n.viewModel.windowFocus
        val b1 = n.hostActivity
        val l = WindowFlagsAction(this, 1)
        t.observe(b1, FunctionObserver(l, 0))

        val decorView = n.activity.window.decorView
        val a = ResultCallback(3, this)
        ViewCompat.setOnApplyWindowInsetsListener(decorView, a)
    }

    fun updateOrientationLock() {
        val n = secondary as WebViewController

        if (n.displayMode().isFullscreen() || n.appConfig?.enableFullScreen == true) {
            n.activity.runOnUiThread(InsetsRunnable(this, 0))
            n.jsBridge?.let { state ->
                state.changes?.let { changes ->
                    changes.observe(n.hostActivity, FunctionObserver(WindowFlagsAction(this, 0), 0))
                }
            }
        } else if (Build.VERSION.SDK_INT >= 28
            && n.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT < 30) {
            PlatformSettings.setShortEdgesCutoutMode(n.activity.window.attributes)
        }
    }


    /** Role 25: fullscreen is switched on (config `enableFullScreen` at startup): bars hidden, kept hidden. */
    fun enable() {
        val n = secondary as WebViewController
        n.displayMode().fullscreen = true
        startObservers()
        observeLiveData()
    }

    /** Role 25: fullscreen is switched off; when it was on, the bars come back with the config colours. */
    fun disable() {
        val n = secondary as WebViewController
        if (n.displayMode().isFullscreen()) {
            n.displayMode().fullscreen = false
            exitFullscreen()
        }
    }

    /** Role 25: fullscreen is applied again as the mode and the config stand (the page's refresh command). */
    fun refresh() {
        val n = secondary as WebViewController
        if (n.displayMode().isFullscreen() || n.appConfig?.enableFullScreen == true) {
            n.activity.runOnUiThread(InsetsRunnable(this, 0))
        } else {
            exitFullscreen()
        }
    }

    /** Role 25, API 30+: the bars are hidden through the insets controller; a swipe shows them for a moment. */
    fun hideSystemBarsApi30() {
        val n = secondary as WebViewController
        n.insetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        n.insetsController?.hide(WindowInsetsCompat.Type.systemBars())
    }

    /** Role 25, below API 30: immersive sticky, FLAG_FULLSCREEN, transparent bars, short-edge cutout. */
    fun hideSystemBarsLegacy() {
        WindowFlagsAction(this, 2).invoke(true)
    }

    companion object {
        /** Role 25: started with the observers: the bars are hidden when fullscreen is on. */
        @JvmStatic
        fun process(r: Holder) = postToUiThreadIfVisible(r)

        /** Role 25: after the 1.5 s recheck the bars are hidden again when fullscreen is on. */
        @JvmStatic
        fun refreshStatus(r: Holder) = postToUiThreadIfVisible(r)

        @JvmStatic
        fun postToUiThreadIfVisible(r: Holder) {
            var n = r.secondary as WebViewController
            // The post happens only in fullscreen, whether from the display mode or from
            // forceFullscreen.
            if (n.displayMode().isFullscreen() || n.appConfig?.enableFullScreen == true) {
                n.activity.runOnUiThread(InsetsRunnable(r, 2))
            }
        }

    }
}

/** Visibility channel of a bar drawn by Compose. */
class HolderConfiguration(@JvmField var messageChannel: MutableState<Boolean>? = null)
