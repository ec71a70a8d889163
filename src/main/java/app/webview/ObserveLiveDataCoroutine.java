package app.webview;

import androidx.compose.runtime.MutableIntState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.evrodex.MainActivity;

import app.callbacks.SwitchCallback;
import app.host.LifecycleOwnerRef;

public final class ObserveLiveDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public final WebViewController model;
    public final MutableIntState owner;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ObserveLiveDataCoroutine(this.model, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ObserveLiveDataCoroutine observeLiveDataHelper = (ObserveLiveDataCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result is discarded; unit is always returned to the caller.
        observeLiveDataHelper.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        LifecycleOwnerRef lifecycleHelper = this.model.lifecycleOwner;
        // Nothing is observed when the lifecycle owner or its live data is missing.
        if (lifecycleHelper != null) {
            androidx.lifecycle.LiveData g = lifecycleHelper.getLiveData();
            if (g != null) {
                MutableIntState state = this.owner;
                WebViewController webViewState = this.model;
                MainActivity mainActivity = webViewState.getHostActivity();
                SwitchCallback switchCallback = new SwitchCallback(19, webViewState, state);
                FunctionObserver observer = new FunctionObserver(switchCallback, 1);
                // Bound to the host activity so the observer stops when that lifecycle ends.
                g.observe(mainActivity, observer);
            }
        }
        return Unit.INSTANCE;
    }

    public ObserveLiveDataCoroutine(WebViewController webViewState, MutableIntState state, Continuation continuation) {
        super(2, continuation);
        this.model = webViewState;
        this.owner = state;
    }

}
