package app.webview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards every value to [target]; [kind] tells its callers apart, and
 * [getFunctionDelegate] gives [target] itself.
 *
 * Equality and hash code follow [target] only, so two adapters wrapping the
 * same delegate are treated as the same observer.
 */
class ObserverAdapter(val target: (Any?) -> Any?, val kind: Int) : Observer<Any?>, FunctionAdapter {
    /** Every kind wraps a callback of one type: the delegate is the callback itself. */
    override fun getFunctionDelegate(): Function<*> = target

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
