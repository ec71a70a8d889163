package app.webview;

import com.evrodex.MainActivity;

import app.callbacks.SwitchCallback;
import app.state.LifecycleOwnerRef;

public final class ObserveLiveDataCoroutine extends Oa.i_2 implements Xa.e_2 {


    public final WebViewController model;
    public final V.e0_2 owner;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new ObserveLiveDataCoroutine(this.model, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ObserveLiveDataCoroutine observeLiveDataHelper = (ObserveLiveDataCoroutine) create((ib.w_2) obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        // The result is discarded; unit is always returned to the caller.
        observeLiveDataHelper.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        LifecycleOwnerRef lifecycleHelper = this.model.lifecycleOwner;
        // Nothing is observed when the lifecycle owner or its live data is missing.
        if (lifecycleHelper != null) {
            androidx.lifecycle.G_2 g = lifecycleHelper.liveData;
            if (g != null) {
                V.e0_2 state = this.owner;
                WebViewController webViewState = this.model;
                MainActivity mainActivity = webViewState.hostActivity;
                SwitchCallback switchCallback = new SwitchCallback(19, webViewState, state);
                CallbackObserver observer = new CallbackObserver(switchCallback, 1);
                // Bound to the host activity so the observer stops when that lifecycle ends.
                g.e(mainActivity, observer);
            }
        }
        return Ha.D_2.a;
    }

    public ObserveLiveDataCoroutine(WebViewController webViewState, V.e0_2 state, Ma.c_2 continuation) {
        super(2, continuation);
        this.model = webViewState;
        this.owner = state;
    }

}
