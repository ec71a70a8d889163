package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that asks the page where the focused element ends, in order to scroll to it.
 */
public final class ScrollToActiveElementCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController tab;
	public final MutableState scrollFlow;
	public final MutableIntState callback;

	public ScrollToActiveElementCoroutine(Continuation continuation, WebViewController tab, MutableState scrollFlow, MutableIntState callback) {
		super(2, continuation);
		this.tab = tab;
		this.scrollFlow = scrollFlow;
		this.callback = callback;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure($result);
		// Does nothing unless the tracked value exceeds 200.
		if (((Number) scrollFlow.getValue()).intValue() > 200) {
			WebViewController controller = tab;
			WebView webView = controller.getWebView();
			// evaluateJavascript delivers its result asynchronously to the callback.
			if (webView != null) {
				// Returns the bottom edge of the focused element, or -1 when nothing is focused.
				webView.evaluateJavascript(
						"(function() {var activeElement = document.activeElement;if(activeElement) {   var rect = activeElement.getBoundingClientRect();   return rect.bottom;} else {   return -1;}})()",
						new ScrollHeightCallback(controller, scrollFlow, callback));
			}
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new ScrollToActiveElementCoroutine(continuation, tab, scrollFlow, callback);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		ScrollToActiveElementCoroutine coroutine = (ScrollToActiveElementCoroutine) this.create((CoroutineScope) p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
