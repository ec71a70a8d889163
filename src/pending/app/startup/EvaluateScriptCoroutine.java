package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

/**
 * Coroutine body that runs the controller's pending script once, if any, and then marks the start
 * flag.
 */
public final class EvaluateScriptCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final WebViewController $controller;
    public final V.Y_2 $isReady$delegate;
    public final V.Y_2 $started$delegate;

    public EvaluateScriptCoroutine(WebViewController webViewController, V.Y_2 mutableState, V.Y_2 mutableState2, Ma.c_2 continuation) {
        super(2, continuation);
        this.$controller = webViewController;
        this.$isReady$delegate = mutableState;
        this.$started$delegate = mutableState2;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new EvaluateScriptCoroutine(this.$controller, this.$isReady$delegate, this.$started$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The coroutine runs without suspending, so invoke always returns Unit rather than the
        // suspended marker.
        EvaluateScriptCoroutine coroutine = (EvaluateScriptCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        String script = this.$controller.pendingScript;
        // With no pending script nothing runs and the start flag stays unchanged.
        if (script != null) {
            // The first state holds the WebView the script runs in
            StartupKt.evaluateScript((WebView) this.$isReady$delegate.getValue(), script);
            // Set only after the script is handed over, so the start flag never leads the
            // evaluation.
            this.$started$delegate.setValue(Boolean.TRUE);
        }
        return Ha.D_2.a;
    }
}
