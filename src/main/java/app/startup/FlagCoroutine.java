/*
 * Coroutine body that hides the splash for the captured controller if the flag state is true when
 * it runs; it completes without suspending.
 */
package app.startup;

import androidx.compose.runtime.MutableState;
import app.webview.WebViewController;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class FlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewController webState;
    public final MutableState<Boolean> flag;

    public FlagCoroutine(WebViewController webViewController, MutableState<Boolean> mutableState, Continuation continuation) {
        super(2, continuation);
        this.webState = webViewController;
        this.flag = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FlagCoroutine(this.webState, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        FlagCoroutine flagCoroutine = (FlagCoroutine) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        flagCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.ResultKt.throwOnFailure(value);
        // The flag is read once per run, so a later change only counts on the next invoke; a null
        // value would fail unboxing.
        if (this.flag.getValue()) {
            StartupKt.hideSplash(this.webState);
        }
        return Unit.INSTANCE;
    }
}
