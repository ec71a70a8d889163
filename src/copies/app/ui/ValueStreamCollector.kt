/*
 * Calls a three-argument suspend function with the gesture scope and a Point built from the
 * pointer change's position, stepped by stateLabel. invoke creates a fresh instance for each call.
 * Label 0 makes the call and returns the suspended marker when the function suspends, label 1 only
 * rethrows a failure on resume, and any other label throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.geometry.Point
import app.input.PointerChange
import app.tasks.TaskScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class ValueStreamCollector(
    val flowFunction: Function3<Any?, Any?, Any?, Any?>,
    val host: GestureScope,
    val sessionConfig: PointerChange,
    c: Continuation<Any?>?
) : SuspendLambda(2, c), Function2<Any?, Any?, Any?> {
    var stateLabel = 0

    override fun create(o: Any?, c: Continuation<*>): Continuation<Unit> {
        return ValueStreamCollector(flowFunction, host, sessionConfig, c as Continuation<Any?>)
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as TaskScope, o1 as Continuation<*>) as ValueStreamCollector).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(o: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (this.stateLabel) {
            0 -> {
                o.getOrThrow()
                val position = sessionConfig.position
                val point = Point(position)
                // Set before the call, so a resumption after suspension enters branch 1.
                this.stateLabel = 1
                if (flowFunction.invoke(this.host, point, this) === coroutineSuspended) {
                    return coroutineSuspended
                }
            }

            1 -> o.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
