/*
 * Runs an action as a scroll of the ScrollableNode's scrolling logic at user-input priority,
 * stepped by stateLabel. Label 0 starts the scroll and returns the suspended marker if the scroll
 * suspends. Label 1 resumes afterwards and only rethrows a failure. invoke builds a fresh instance
 * for each call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.foundation.MutatePriority
import app.tasks.TaskScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class UserInputRunner(
    val controller: ScrollableNode,
    val action: Function2<Any?, Any?, Any?>,
    c: Continuation<Any?>?
) : SuspendLambda(2, c), Function2<Any?, Any?, Any?> {
    var stateLabel = 0

    override fun create(o: Any?, c: Continuation<*>): Continuation<Unit> {
        return UserInputRunner(controller, action, c as Continuation<Any?>)
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as TaskScope, o1 as Continuation<*>) as UserInputRunner).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(o: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (this.stateLabel) {
            0 -> {
                o.getOrThrow()
                val scrollingLogic = this.controller.scrollingLogic
                val priority = MutatePriority.UserInput
                // Set before the call, so a resumption after suspension enters branch 1.
                this.stateLabel = 1
                if (scrollingLogic.scroll(priority, this.action, this) === coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> o.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
