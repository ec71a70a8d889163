/*
 * Coroutine body that runs the controller's pending script in the WebView held by a state, then
 * sets the started state to true. With no pending script it does nothing and leaves started
 * unchanged. It completes without suspending, and each invoke builds a fresh instance and runs it
 * again.
 */
package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EvaluateScriptCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewController controller;
    public final MutableState webView;
    public final MutableState started;

    public EvaluateScriptCoroutine(WebViewController webViewController, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.controller = webViewController;
        this.webView = mutableState;
        this.started = mutableState2;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new EvaluateScriptCoroutine(this.controller, this.webView, this.started, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        EvaluateScriptCoroutine coroutine = (EvaluateScriptCoroutine) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the incoming result carries a failure, before any script runs.
        ResultKt.throwOnFailure(value);
        String script = this.controller.pendingScript;
        if (script != null) {
            // The first state holds the WebView the script runs in
            ((WebView) this.webView.getValue()).evaluateJavascript(script, null);
            this.started.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
