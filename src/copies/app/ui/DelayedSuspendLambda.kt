/*
 * Suspends inside a pointer scope until a pointer event arrives whose uptime is at least 40 ms
 * after that of the event given as state, and returns that event. It runs as a coroutine state
 * machine: create binds a fresh instance to a scope, invoke builds one and starts it, and
 * invokeSuspend runs or resumes it. label, savedTime and scope carry progress across each
 * suspension.
 */
package app.ui

import continuations.Continuation
import core.UnitValue
import functions.BiCallback
import lambdas.SuspendBlock
import pointer.PointerEvent
import pointer.PointerScope
import results.ResultChecks
import suspension.SuspendMarker

final class DelayedSuspendLambda(
    @JvmField val state: PointerEvent,
    continuation: Continuation<Any?>?
) : SuspendBlock(2, continuation), BiCallback {

    @JvmField var savedTime: Long = 0
    @JvmField var label: Int = 0
    @JvmField var scope: Any? = null

    /**
     * The new instance shares state and takes value as its pointer scope.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val lambda = DelayedSuspendLambda(state, completion as Continuation<Any?>)
        lambda.scope = value
        return lambda
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as PointerScope, o1 as Continuation<Any?>) as DelayedSuspendLambda)
            .invokeSuspend(UnitValue.INSTANCE)
    }

    override fun invokeSuspend(value: Any?): Any? {
        val suspended = SuspendMarker.COROUTINE_SUSPENDED

        val currentLabel = label
        var cutoffTime: Long
        val pointerScope: PointerScope
        var event: PointerEvent

        // Label 1 means execution is resuming after awaitEvent suspended. The awaited event is
        // returned at once if it is late enough, and otherwise waiting continues.
        if (currentLabel != 0) {
            if (currentLabel != 1) {
                throw IllegalStateException(
                    "call to 'resume' before 'invoke' with coroutine"
                )
            }
            cutoffTime = savedTime
            pointerScope = scope as PointerScope
            ResultChecks.throwOnFailure(value)
            event = value as PointerEvent
            if (event.uptimeMillis >= cutoffTime) {
                return event
            }
        } else {
            ResultChecks.throwOnFailure(value)
            pointerScope = scope as PointerScope
            val startTime = state.uptimeMillis
            pointerScope.viewConfig()
            // For example, a first event at uptime 5000 gives a cutoff of 5040. An event at 5030
            // is skipped, and one at 5040 is returned.
            cutoffTime = 40L + startTime
        }

        // Wait for events until one arrives at least 40 ms after the initial one
        do {
            // These fields are stored before each await, so a resume after suspension keeps the
            // same scope and cutoff.
            scope = pointerScope
            savedTime = cutoffTime
            label = 1
            val result = PointerAwait.awaitEvent(pointerScope, this, 3)
            // Returning the marker hands back control, and this instance is resumed later through
            // invokeSuspend.
            if (result === suspended) return suspended
            event = result as PointerEvent
        } while (event.uptimeMillis < cutoffTime)
        return event
    }
}
