package app.webview

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import app.theme.ThemeUtils
import kotlin.jvm.internal.Ref

// Applies the page's status bar settings to the activity (taskId 0); taskId 1, a copy of a
// media3 playback-session task, stands in src/copies at this path.
class PlaybackTask : Runnable {
    @JvmField
    val subject: Any
    @JvmField
    val target: Any
    @JvmField
    val extra: Any
    @JvmField
    val flag: Boolean
    @JvmField
    val taskId: Int

    /**
     * Both jobs share these five fields. taskId picks which casts run() applies, so each public
     * constructor must pass its arguments in the slots that run() reads.
     */
    private constructor(taskId: Int, subject: Any, flag: Boolean, target: Any, extra: Any) {
        this.taskId = taskId
        this.flag = flag
        this.target = target
        this.extra = extra
        this.subject = subject
    }

    /**
     * taskId 0: subject is the colour's ref, flag is showStatusBar, target is the callback and extra is the
     * theme.
     */
    constructor(ref: Ref.ObjectRef<String?>, callback: JsCallback, theme: String, showStatusBar: Boolean) : this(
        0,
        ref,
        showStatusBar,
        callback,
        theme
    )

    override fun run() {
        when (taskId) {
            0 -> {
                val colorRef = subject as Ref.ObjectRef<*>
                val callback = target as JsCallback
                val theme = extra as String
                val showStatusBar = flag

                // The colour is taken only when it is neither empty nor "#". It is applied to the
                // window only below VANILLA_ICE_CREAM.
                if (colorRef.element !in listOf("", "#")) {
                    callback.controller.appConfig?.statusBarColor = colorRef.element as String
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        ThemeUtils.applyConfigColors(callback.controller)
                    }
                }

                val activity = callback.controller.activity
                val controller = callback.controller
                val decorView = activity.window.decorView

                when (theme) {
                    "light" -> {
                        // "light" clears the light status bar appearance and "dark" sets it. Any
                        // other theme leaves it unchanged. If windowInsetsController is null,
                        // nothing changes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.window.decorView.windowInsetsController?.let {
                                it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                            }
                        } else {
                            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    }

                    "dark" -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.window.decorView.windowInsetsController?.let {
                                it.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                            }
                        } else {
                            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                }
                if (showStatusBar) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        decorView.systemUiVisibility = decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    } else {
                        // Showing shows the bar, then records it; hiding records it first, so the
                        // fullscreen insets recheck hides it again.
                        controller.insetsController?.show(WindowInsets.Type.statusBars())
                        controller.viewModel.statusBarShown.value = true
                    }
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        // This removes exactly the bits the show branch adds.
                        decorView.systemUiVisibility = decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).inv()
                    } else {
                        controller.viewModel.statusBarShown.value = false
                        controller.insetsController?.hide(WindowInsets.Type.statusBars())
                    }
                }
            }

        }
    }
}
