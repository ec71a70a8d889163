package app.webview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every value to [target]; [kind] selects the
 * delegate type reported by [getFunctionDelegate].
 *
 * Equality and hash code follow [target] only, so two adapters wrapping the
 * same delegate are treated as the same observer.
 */
class ObserverAdapter(val target: Callback, val kind: Int) : Observer<Any?>, FunctionAdapter {
    /**
     * Each kind casts target to its delegate type; a mismatched target throws ClassCastException
     * here.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0 -> target as JsonCallback
        1 -> target as SwitchCallback
        2 -> target as SwitchCallback
        3 -> target as WebViewLoadCallback
        4 -> target as DataObjectCallback
        5 -> target as ThemeColorHandler
        6 -> target as DataObjectCallback
        7 -> target as ThemeColorHandler
        else -> target as WebViewLoadCallback
    }

    /**
     * Equality goes through the other adapter's function delegate, so two adapters wrapping the
     * same target are equal whatever their kind.
     */
    override fun equals(o: Any?): Boolean {
        return (o is Observer<*>) && (o is FunctionAdapter) && target == (o as FunctionAdapter).functionDelegate
    }

    /**
     * Hashes on target alone to stay consistent with equals.
     */
    override fun hashCode(): Int = target.hashCode()

    /**
     * Every kind forwards the value to target unchanged.
     */
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                target(t)
            }

            1 -> {
                target(t)
            }

            2 -> {
                target(t)
            }

            3 -> {
                target(t)
            }

            4 -> {
                target(t)
            }

            5 -> {
                target(t)
            }

            6 -> {
                target(t)
            }

            7 -> {
                target(t)
            }

            else -> {
                target(t)
            }
        }
    }
}
