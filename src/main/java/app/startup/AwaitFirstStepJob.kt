@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState as c1_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the controller's call completes.
 */
internal class AwaitFirstStepJob(private val controller: c1_2) : suspend (CoroutineScope) -> Unit {
    /** As a launch block (`LaunchCoroutine`); the continuation is the launch's own. */
    constructor(controller: c1_2, continuation: Continuation<*>?) : this(controller)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Completes only when the controller call returns, so whatever runs after this job waits on
     * it.
     */
    suspend fun run() {
        controller.show()
    }
}
