/*
 * Suspend lambda that attaches a progress observer to a WebViewController's LiveData. The observer
 * is bound to the host activity, and the controller and a MutableIntState are passed to a
 * SwitchCallback of code 19. create makes a fresh copy with the same controller and state, and
 * invoke runs that copy at once and returns Unit.
 */
package app.webview;

import androidx.compose.runtime.MutableIntState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.evrodex.MainActivity;

import app.callbacks.SwitchCallback;
import app.host.LifecycleOwnerRef;

public final class ObserveLiveDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {


    public final WebViewController controller;
    public final MutableIntState state;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ObserveLiveDataCoroutine(this.controller, this.state, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        ObserveLiveDataCoroutine coroutine = (ObserveLiveDataCoroutine) create((CoroutineScope) value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend's return value is discarded; callers always get Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        // With no lifecycle owner, or no progress data, nothing is registered and the call still
        // succeeds.
        LifecycleOwnerRef lifecycleOwner = this.controller.lifecycleOwner;
        if (lifecycleOwner != null) {
            androidx.lifecycle.LiveData liveData = lifecycleOwner.getProgressData();
            if (liveData != null) {
                MainActivity mainActivity = this.controller.getHostActivity();
                // Code 19 selects the SwitchCallback branch for a controller and state;
                // FunctionObserver code 1 wraps it for LiveData.
                SwitchCallback switchCallback = new SwitchCallback(19, this.controller, this.state);
                FunctionObserver observer = new FunctionObserver(switchCallback, 1);
                // Each run adds a new observer, so running this twice delivers every update twice
                // until the activity is destroyed.
                liveData.observe(mainActivity, observer);
            }
        }
        return Unit.INSTANCE;
    }

    public ObserveLiveDataCoroutine(WebViewController controller, MutableIntState state, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
        this.state = state;
    }

}
