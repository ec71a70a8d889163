package app.startup;

import androidx.compose.runtime.MutableState;
import app.webview.WebViewController;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Coroutine that hides the splash only if the flag is true at the moment it runs.
 */
public final class FlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewController webState;
    public final MutableState<Boolean> flag;

    public FlagCoroutine(WebViewController webState, MutableState<Boolean> flag, Continuation continuation) {
        super(2, continuation);
        this.webState = webState;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new FlagCoroutine(this.webState, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        FlagCoroutine flagCoroutine = (FlagCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        flagCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure($result);
        // A false flag does nothing and later changes are not watched; the caller has to relaunch
        // this.
        if (this.flag.getValue()) {
            StartupKt.hideSplash(this.webState);
        }
        return Unit.INSTANCE;
    }
}
