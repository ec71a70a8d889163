/*
 * Suspend lambda that turns off the navigator's loading flag for the controller reached through
 * its JsCallback. create copies only the callback, and invoke runs the new copy at once. The
 * return value tells the caller whether the controller has scroll info.
 */
package app.webview;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearLoadingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final JsCallback jsCallback;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearLoadingCoroutine(this.jsCallback, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((ClearLoadingCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        // Clearing happens before the scrollInfo check, so the flag is reset even when null is
        // returned.
        this.jsCallback.controller.navigator.getLoadingState().setValue(Boolean.FALSE);
        // Unit means controller.scrollInfo is set, and null means it is not.
        if (this.jsCallback.controller.scrollInfo != null) {
            return Unit.INSTANCE;
        }
        return null;
    }

    public ClearLoadingCoroutine(JsCallback jsCallback, Continuation continuation) {
        super(2, continuation);
        this.jsCallback = jsCallback;
    }

}
