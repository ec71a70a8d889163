package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.bottombar.BottomBarState
import app.callbacks.TaskDispatcher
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
 * Multi-purpose holder; [typeTag] selects which role the two slots play. [typeTag] 25 `(activity, ctrl)`:
 * fullscreen and the system bars.
 */
class Holder {
    val typeTag: Int
    var primary: Any? = null
    var secondary: Any? = null

    constructor(kind: Int, second: Any?) {
        this.typeTag = kind
        secondary = second
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.typeTag = kind
        primary = first
        secondary = second
    }

    /** [typeTag] 27 (`MainActivity.featureHolder`): the bar state's listener for configuration changes. */
    val delegate: android.content.ComponentCallbacks get() = (secondary as app.bottombar.BottomBarState).listener

    /** The secondary bar's state ([typeTag] 27): its message channel shows or hides the bar. */
    @JvmField var configuration: HolderConfiguration? = null

    /** [typeTag] 26 (haptics): the activity and its Vibrator, looked up on first use (`TaskDispatcher` 11). */
    constructor(activity: MainActivity) {
        this.typeTag = 26
        this.primary = activity
        this.secondary = lazy(TaskDispatcher(11, this))
    }

    /** [typeTag] 27: the secondary bottom bar of [dataObject] and its state. */
    constructor(dataObject: WebViewController) {
        this.typeTag = 27
        this.primary = dataObject
        this.secondary = BottomBarState()
        this.configuration = HolderConfiguration(androidx.compose.runtime.mutableStateOf(true))
    }

    constructor(activity: MainActivity, dataObject: WebViewController) {
        this.typeTag = 25
        this.primary = activity
        this.secondary = dataObject
        val window = dataObject.activity.window
        val decorView = dataObject.activity.window.decorView
        // The insets controller is installed before updateOrientationLock, which runs the
        // fullscreen path.
        dataObject.insetsController = WindowInsetsControllerCompat(window, decorView)
        this.updateOrientationLock()
    }


    fun exitFullscreen() {
        val controller = secondary as WebViewController
        val activity: Activity = primary as MainActivity
        val sdk = Build.VERSION.SDK_INT
        // On API 28 and 29, when orientation is not locked to portrait, the window may draw into
        // short-edge cutouts.
        if (sdk >= 28 && controller.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && sdk < 30) {
            PlatformSettings.setShortEdgesCutoutMode(controller.activity.window.attributes)
        }
        // On every API level the flags and the transparent colours that the page's fullscreen
        // request set are undone.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Visibility is first reset to 0, then (below API 30) only the layout flags are set.
        activity.window.decorView.systemUiVisibility = 0
        val window = activity.window
        // White is used when no config or color is present. Color.parseColor throws for a string
        // it cannot parse.
        val statusColor = ControllerHolder.current?.appConfig?.statusBarColor ?: "#FFFFFF"
        window.statusBarColor = Color.parseColor(statusColor)
        val navigationColor = ControllerHolder.current?.appConfig?.systemNavBarColor ?: "#FFFFFF"
        window.navigationBarColor = Color.parseColor(navigationColor)
        if (sdk >= 30) {
            val decorView = controller.activity.window.decorView
            ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
            // From API 30 the insets listener is removed and the restore runs on the UI thread.
            // The legacy flag path below is skipped.
            controller.activity.runOnUiThread(InsetsRunnable(this, 1))
            return
        }
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun observeLiveData() {
        val controller = secondary as WebViewController
        val requests = controller.viewModel.fullscreenRequests
        val owner = controller.hostActivity
        val action = WindowFlagsAction(this, 2)
        requests.observe(owner, FunctionObserver(action, 0))
    }

    fun startObservers() {
        val controller = secondary as WebViewController

        controller.insetsController?.let { it.show(WindowInsetsCompat.Type.systemBars()) }

        controller.hostActivity.lifecycleScope.launch(block = ProcessCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        val focus = controller.viewModel.windowFocus
        val owner = controller.hostActivity
        val action = WindowFlagsAction(this, 1)
        focus.observe(owner, FunctionObserver(action, 0))

        val decorView = controller.activity.window.decorView
        val insetsListener = ResultCallback(3, this)
        ViewCompat.setOnApplyWindowInsetsListener(decorView, insetsListener)
    }

    fun updateOrientationLock() {
        val controller = secondary as WebViewController

        if (controller.displayMode().isFullscreen() || controller.appConfig?.enableFullScreen == true) {
            controller.activity.runOnUiThread(InsetsRunnable(this, 0))
            controller.jsBridge?.let { state ->
                state.changes?.let { changes ->
                    changes.observe(controller.hostActivity, FunctionObserver(WindowFlagsAction(this, 0), 0))
                }
            }
        } else if (Build.VERSION.SDK_INT >= 28
            && controller.activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT < 30) {
            PlatformSettings.setShortEdgesCutoutMode(controller.activity.window.attributes)
        }
    }


    /** [typeTag] 25: fullscreen is switched on (config `enableFullScreen` at startup): bars hidden, kept hidden. */
    fun enable() {
        val controller = secondary as WebViewController
        controller.displayMode().fullscreen = true
        startObservers()
        observeLiveData()
    }

    /** [typeTag] 25: fullscreen is switched off; when it was on, the bars come back with the config colours. */
    fun disable() {
        val controller = secondary as WebViewController
        if (controller.displayMode().isFullscreen()) {
            controller.displayMode().fullscreen = false
            exitFullscreen()
        }
    }

    /** [typeTag] 25: fullscreen is applied again as the mode and the config stand (the page's refresh command). */
    fun refresh() {
        val controller = secondary as WebViewController
        if (controller.displayMode().isFullscreen() || controller.appConfig?.enableFullScreen == true) {
            controller.activity.runOnUiThread(InsetsRunnable(this, 0))
        } else {
            exitFullscreen()
        }
    }

    /** [typeTag] 25, API 30+: the bars are hidden through the insets controller; a swipe shows them for a moment. */
    fun hideSystemBarsApi30() {
        val controller = secondary as WebViewController
        controller.insetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.insetsController?.hide(WindowInsetsCompat.Type.systemBars())
    }

    /** [typeTag] 25, below API 30: immersive sticky, FLAG_FULLSCREEN, transparent bars, short-edge cutout. */
    fun hideSystemBarsLegacy() {
        WindowFlagsAction(this, 2).invoke(true)
    }

    companion object {
        /** [typeTag] 25: started with the observers: the bars are hidden when fullscreen is on. */
        @JvmStatic
        fun process(holder: Holder) = postToUiThreadIfVisible(holder)

        /** [typeTag] 25: after the 1.5 s recheck the bars are hidden again when fullscreen is on. */
        @JvmStatic
        fun refreshStatus(holder: Holder) = postToUiThreadIfVisible(holder)

        @JvmStatic
        fun postToUiThreadIfVisible(holder: Holder) {
            val controller = holder.secondary as WebViewController
            // The post happens only in fullscreen, whether from the display mode or from
            // forceFullscreen.
            if (controller.displayMode().isFullscreen() || controller.appConfig?.enableFullScreen == true) {
                controller.activity.runOnUiThread(InsetsRunnable(holder, 2))
            }
        }

    }
}

/** Visibility channel of a bar drawn by Compose. */
class HolderConfiguration(@JvmField var messageChannel: MutableState<Boolean>? = null)
