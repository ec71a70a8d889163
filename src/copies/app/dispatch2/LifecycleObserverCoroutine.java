/*
 * Coroutine body that, when run, registers an ObserverAdapter on viewModel.liveUpdates through e,
 * with activity as the first argument. Values the observer receives go to an o1_2 built on state.
 * invoke builds a fresh instance through create and runs its body once, returning without
 * suspending.
 */
package app.dispatch2;

import Ha.D_2;

import S.o1_2;

import V.Y_2;

import androidx.lifecycle.G_2;

import com.evrodex.MainActivity;

import ib.w_2;

import webview.ObserverAdapter;

public final class LifecycleObserverCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final ConfigurationHolder viewModel;
    public final MainActivity activity;
    public final Y_2 state;

    public LifecycleObserverCoroutine(ConfigurationHolder viewModel, MainActivity activity, Y_2 state, Ma.c_2 c) {
        // Arity 2 matches invoke's two arguments, a w_2 scope and a continuation.
        super(2, c);
        this.viewModel = viewModel;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Ma.c_2 create(Object value, Ma.c_2 completion) {
        return new LifecycleObserverCoroutine(this.viewModel, this.activity, this.state, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LifecycleObserverCoroutine coroutine = (LifecycleObserverCoroutine) this.create((w_2) obj, (Ma.c_2) obj2);
        D_2 unit = D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        D5.a_2.K(obj);
        G_2 updates = this.viewModel.liveUpdates;
        o1_2 stateWriter = new o1_2(this.state, 5);
        ObserverAdapter observer = new ObserverAdapter(stateWriter, 6);
        updates.e(this.activity, observer);
        return D_2.a;
    }
}
