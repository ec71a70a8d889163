/*
 * Coroutine body that, when the controller has a load notifier, attaches a LoadObserver whose
 * IndexedCallback (kind 0) carries the intercept and loading states. With no notifier it does
 * nothing. It finishes without suspending. Each invoke builds a fresh instance and runs it, so
 * repeated calls attach one more observer each time.
 */
package app.startup;

import app.loading.LoadNotifier;
import app.loading.LoadObserver;

import app.webview.WebViewController;

public final class LoadCallbackCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final WebViewController $controller;
    public final V.Y_2 $isInterceptEnabled$delegate;
    public final V.Y_2 $isLoading$delegate;

    public LoadCallbackCoroutine(WebViewController webViewController, V.Y_2 mutableState, V.Y_2 mutableState2, Ma.c_2 continuation) {
        super(2, continuation);
        this.$controller = webViewController;
        this.$isInterceptEnabled$delegate = mutableState;
        this.$isLoading$delegate = mutableState2;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        // Copies the controller and both states into the new instance, so every run refers to the
        // same state objects.
        return new LoadCallbackCoroutine(this.$controller, this.$isInterceptEnabled$delegate, this.$isLoading$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadCallbackCoroutine coroutine = (LoadCallbackCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        LoadNotifier notifier = this.$controller.loadNotifier;
        if (notifier != null) {
            IndexedCallback callback = new IndexedCallback(0, this.$isInterceptEnabled$delegate, this.$isLoading$delegate);
            // Created only for its side effect; the instance is not kept
            new LoadObserver(notifier, callback);
        }
        return Ha.D_2.a;
    }
}
