/*
 * Holds two callback bodies selected by caseIndex, with arg0 to arg3 cast to that case's types.
 * Case 2 hides the splash once when progress passes 0.98. Case 3 pauses and resumes an orientation
 * controller around orientation changes while a fullscreen state is true. Any other index does
 * nothing and returns Unit.
 */
package app.ui

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State as ValueState
import app.display.DisplayTask
import app.display.OrientationController
import kotlin.jvm.internal.Ref
import app.startup.hideSplash
import app.webview.WebViewController

public final class ActionLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val caseIndex: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {

        if (caseIndex == 2) {

            val mode = arg0 as String?
            val webController = arg1 as WebViewController
            val fired = arg2 as MutableState<Any?>
            val progress = arg3 as MutableState<Any?>

            // The one-time action fires at most once: when progress first passes 0.98 while fired is
            // still false, fired is set true.
            if (
                !(fired.value as Boolean) &&
                (progress.value as Number).toFloat() > 0.98f
            ) {
                // For any mode other than "ONE_TIME", fired stays false.
                if (mode == "ONE_TIME") {
                    fired.value = true
                    hideSplash(webController)
                }

            }

            return Unit

        }
        else if (caseIndex == 3) {
            val lastOrientation = arg0 as Ref.ObjectRef<Any?>
            val fullscreen = arg1 as Ref.ObjectRef<Any?>
            val controller = arg2 as OrientationController
            val paused = arg3 as Ref.ObjectRef<Any?>

            val configuration = value as Configuration

            val newOrientation = configuration.orientation
            // The first call, with lastOrientation still null, never pauses the controller. For
            // example, turning from portrait to landscape while fullscreen reads true deactivates
            // the controller and sets paused.
            if (
                lastOrientation.element != null
                && lastOrientation.element as Int != newOrientation
                && fullscreen.element != null
                && (fullscreen.element as ValueState<*>).value as Boolean
            ) {
                controller.setActive(false)
                if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    paused.element = true
                }
                // DisplayTask runs with the controller on the main thread 200 ms later.
                Handler(Looper.getMainLooper()).postDelayed(DisplayTask(0, controller), 200L)
            } else if (paused.element == true) {
                paused.element = false
                controller.setActive(true)
            }

            // The orientation is stored on every path, so the next call compares against this
            // configuration.
            lastOrientation.element = newOrientation

            return Unit
        }
        // The other cases are in src/copies/app/ui/ActionLambda.kt.
        return Unit
    }
}
