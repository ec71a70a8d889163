package app.startup

import S.c1_2

/**
 * Suspends until the controller's call completes.
 */
internal class AwaitFirstStepJob(private val controller: c1_2) {
    /**
     * Completes only when the controller call returns, so whatever runs after this job waits on
     * it.
     */
    suspend fun run() {
        controller.f()
    }
}
