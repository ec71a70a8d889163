/*
 * Suspend lambda that runs Holder.process on its stored holder and completes with Unit, without
 * suspending. create makes a fresh copy bound to the same holder, and invoke runs that copy at
 * once.
 */
package app.webview;

import app.ui.Holder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProcessCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public final Holder host;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ProcessCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        ProcessCoroutine processCoroutine = (ProcessCoroutine) create((CoroutineScope) value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend's result is ignored; invoke always returns Unit.
        processCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Any failure carried in the resumed value is rethrown before process runs.
        ResultKt.throwOnFailure(value);
        // Runs in the coroutine's context, so process happens on whichever dispatcher started the
        // coroutine.
        Holder.process(this.host);
        return Unit.INSTANCE;
    }

    public ProcessCoroutine(Holder holder, Continuation continuation) {
        super(2, continuation);
        this.host = holder;
    }

}
