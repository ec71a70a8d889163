/*
 * Kotlin suspend lambda that returns the Boolean it was created with. invoke unboxes its argument
 * and calls create, which copies the value into a new instance's value field. invokeSuspend first
 * rethrows any failure carried by its argument, then returns that value boxed without suspending.
 */
package app.webview;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public boolean value;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        Boolean bool = (Boolean) value;
        // A new instance is always made with arity 2, so state from this instance never leaks into
        // the result.
        BooleanCoroutine coroutine = new BooleanCoroutine(2, continuation);
        coroutine.value = bool.booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        BooleanCoroutine coroutine = (BooleanCoroutine) create(Boolean.valueOf(booleanValue), (Continuation) continuation);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        // The result depends only on the stored flag; the resumed value just needs to be a
        // success.
        return Boolean.valueOf(this.value);
    }

    public BooleanCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
