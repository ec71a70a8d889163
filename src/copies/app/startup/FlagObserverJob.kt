/*
 * When flag is set, this navigates back if valueState is true and otherwise sets the navigator's
 * channel to true. When flag is clear it does nothing, and the scope argument is never read.
 */
package app.startup

import androidx.compose.runtime.MutableState
import app.webview.WebViewController
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class FlagObserverJob(
    private val state: WebViewController,
    private val valueState: MutableState<Boolean>,
    private val flag: Ref.BooleanRef,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (flag.element)
            if (valueState.value)
                state.navigator.back()
            else
                state.navigator.channel.value = true
    }
}
