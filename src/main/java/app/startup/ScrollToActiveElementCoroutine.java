/*
 * Coroutine body that runs once the value in scrollFlow exceeds 200. It asks the WebView for the
 * bottom edge of the focused page element and hands the answer to a ScrollHeightCallback along
 * with the controller and both states. invoke creates a fresh instance and runs invokeSuspend at
 * once, while the script result arrives later through the callback.
 */
package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ScrollToActiveElementCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController controller;
	public final MutableState scrollFlow;
	public final MutableIntState layoutInfo;

	public ScrollToActiveElementCoroutine(Continuation continuation, WebViewController controller, MutableState scrollFlow, MutableIntState layoutInfo) {
		super(2, continuation);
		this.controller = controller;
		this.scrollFlow = scrollFlow;
		this.layoutInfo = layoutInfo;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		ResultKt.throwOnFailure($result);
		// Example: 200 does nothing and 201 runs the script. The state must hold a Number.
		if (((Number) scrollFlow.getValue()).intValue() > 200) {
			WebView webView = controller.getWebView();
			if (webView != null) {
				// Returns the bottom edge of the focused element, or -1 when nothing is focused.
				webView.evaluateJavascript(
						"(function() {var activeElement = document.activeElement;if(activeElement) {   var rect = activeElement.getBoundingClientRect();   return rect.bottom;} else {   return -1;}})()",
						new ScrollHeightCallback(controller, scrollFlow, layoutInfo));
			}
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new ScrollToActiveElementCoroutine(continuation, controller, scrollFlow, layoutInfo);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		ScrollToActiveElementCoroutine coroutine = (ScrollToActiveElementCoroutine) this.create(p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
