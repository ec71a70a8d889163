package app.page

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Step tracker of the media sheet: each sheet action begins steps, and ends and finishes the
 * tracker or reports its result through [resultChannel].
 */
class ProgressTracker {
    /** Steps begun since the tracker last ended. */
    var steps: Int = 0
        private set
    /** True once an action is done (finished, or the audio action's result sent). */
    val resultChannel: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun beginStep() { steps++ }

    /**
     * Resets the count only; resultChannel keeps its value.
     */
    fun end() { steps = 0 }

    /**
     * Once set, resultChannel stays true; nothing here sets it back to false.
     */
    fun finish() { resultChannel.value = true }
}
