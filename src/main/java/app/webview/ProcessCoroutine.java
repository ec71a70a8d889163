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
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProcessCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ProcessCoroutine processCoroutine = (ProcessCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Runs synchronously; the process step finishes before unit is returned.
        processCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A static call that takes the holder as its argument.
        Holder.process(this.host);
        return Unit.INSTANCE;
    }

    public ProcessCoroutine(Holder holder, Continuation continuation) {
        super(2, continuation);
        this.host = holder;
    }

}
