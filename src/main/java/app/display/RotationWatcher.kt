package app.display

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ui.ActionLambda
import app.webview.WebViewController
import kotlin.jvm.internal.Ref

/**
 * Starts the activity's [OrientationController] and registers `ActionLambda` 3 as its configuration
 * listener: a rotation while fullscreen is on (config `enableFullScreen` or the page's request)
 * pauses the controller and resumes it after 200 ms. The controller stops with the activity.
 */
fun watchRotation(ctrl: WebViewController): OrientationController {
    val activity = ctrl.hostActivity
    val controller = OrientationController(activity)
    // The getter reads the display mode each time, so a fullscreen change made after setup is seen
    // at the next rotation.
    val fullscreen = object : State<Boolean> {
        override val value: Boolean get() = ctrl.displayMode().isFullscreen()
    }
    // Seeded with the current orientation, so `ActionLambda` 3 has a value to compare the first
    // configuration change against.
    val lastOrientation = Ref.ObjectRef<Any?>().apply { element = activity.resources.configuration.orientation }
    val flag = Ref.ObjectRef<Any?>().apply { element = fullscreen }
    val onRotation = ActionLambda(lastOrientation, flag, controller, Ref.ObjectRef<Any?>(), 3)
    activity.addOnConfigurationChangedListener { onRotation(it) }
    // Without this observer the sensor listener would stay enabled after the activity is gone.
    activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) controller.setActive(false)
    })
    // Started here; from now on only a rotation pauses it, and only ON_DESTROY stops it.
    controller.setActive(true)
    return controller
}
