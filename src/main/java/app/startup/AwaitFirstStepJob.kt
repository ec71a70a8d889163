@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the sheet is shown.
 */
internal class AwaitFirstStepJob(private val sheetState: SheetState) : suspend (CoroutineScope) -> Unit {
    /** As a launch block (`LaunchCoroutine`); the continuation is the launch's own. */
    constructor(sheetState: SheetState, continuation: Continuation<*>?) : this(sheetState)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Completes only when the sheet's show call returns, so whatever runs after this job waits on
     * it.
     */
    suspend fun run() {
        sheetState.show()
    }
}
