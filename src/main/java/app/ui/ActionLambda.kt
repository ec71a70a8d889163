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

/**
 * One callback type serving several lambdas; caseIndex picks the body, and arg0..arg3 are cast
 * differently in each case.
 */
public final class ActionLambda(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val caseIndex: Int
) : (Any?) -> Any {

    override fun invoke(p: Any?): Any {

        if (caseIndex == 2) {

            val m1 = arg0 as String?
            val webController = arg1 as WebViewController
            val o = arg2 as MutableState<Any?>
            val p1 = arg3 as MutableState<Any?>

            // The one-time action fires at most once: when progress first passes 0.98 while o is
            // still false, o is set true.
            if (
                !(o.value as Boolean) &&
                (p1.value as Number).toFloat() > 0.98f
            ) {
                if (m1 == "ONE_TIME") {
                    o.value = true
                    hideSplash(webController)
                }

            }

            return Unit

        }
        else if (caseIndex == 3) {
            val m1 = arg0 as Ref.ObjectRef<Any?>
            val n = arg1 as Ref.ObjectRef<Any?>
            val o = arg2 as OrientationController
            val p1 = arg3 as Ref.ObjectRef<Any?>

            val configuration = p as Configuration

            val newOrientation = configuration.orientation
            // A real orientation change while the state is true deactivates the controller and
            // reactivates it 200 ms later; a first call only records the orientation.
            if (
                m1.element != null
                && m1.element as Int != newOrientation
                && n.element != null
                && (n.element as ValueState<*>).value as Boolean
            ) {
                o.setActive(false)
                if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    p1.element = true
                }
                Handler(Looper.getMainLooper()).postDelayed(DisplayTask(0, o), 200L)
            } else if (p1.element == true) {
                p1.element = false
                o.setActive(true)
            }

            m1.element = newOrientation

            return Unit
        }
        // Cases 0, 1, 5 and 6 are library code and case 4 a compiled-form list with no caller:
        // src/copies/app/ui/ActionLambda.kt (with the case-2 constructor that takes the Lottie view).
        return Unit
    }
}
