/*
 * Coroutine body that starts an AwaitFirstStepJob for the sheet state in the captured scope and
 * returns at once without waiting for it. Each invoke builds a fresh instance and runs it, so each
 * call starts another job.
 */
package app.startup;

import androidx.compose.material3.SheetState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoroutineScope scope;
    public final SheetState sheetState;

    public LaunchCoroutine(CoroutineScope coroutineScope, SheetState sheet, Continuation continuation) {
        super(2, continuation);
        this.scope = coroutineScope;
        this.sheetState = sheet;
    }

    /**
     * Copies the scope and sheet state into the new instance, so every job works on the same
     * SheetState.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LaunchCoroutine(this.scope, this.sheetState, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        LaunchCoroutine coroutine = (LaunchCoroutine) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the incoming result is a failure, so no job starts in that case.
        ResultKt.throwOnFailure(value);
        // The child is started in scope rather than here, so its life is tied to that scope and
        // not to this coroutine.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AwaitFirstStepJob(this.sheetState, null));
        return Unit.INSTANCE;
    }
}
