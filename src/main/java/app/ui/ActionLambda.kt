package app.ui

import androidx.compose.runtime.MutableState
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
        // Cases 0, 1 and 3 to 6 (and the case-2 constructor with the Lottie view and its config) are
        // not built yet: src/pending/app/ui/ActionLambda.kt
        return Unit
    }
}
