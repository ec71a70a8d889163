package app.webview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to a LiveData Observer; equality follows the wrapped function.
 */
class FunctionObserver(
    private val function: (Any?) -> Unit,
    private val kind: Int,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        // Any other Observer that is also a FunctionAdapter with the same function counts as
        // equal.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        return function == other.functionDelegate
    }

    override fun hashCode(): Int {
        // Matches equals by hashing only the wrapped function.
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
