package app.webview;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public boolean value;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument must be a non-null Boolean, otherwise unboxing throws.
        Boolean bool = (Boolean) obj;
        BooleanCoroutine coroutine = new BooleanCoroutine(2, continuation);
        coroutine.value = bool.booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // Each call gets its own instance holding the value, so concurrent calls do not share
        // state.
        BooleanCoroutine coroutine = (BooleanCoroutine) create(Boolean.valueOf(booleanValue), (Continuation) obj2);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Simply returns the captured value, boxed.
        return Boolean.valueOf(this.value);
    }

    public BooleanCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
