package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import ui.ComposeUtils;

/**
 * Coroutine that asks the page where the focused element ends, in order to scroll to it.
 */
public final class ScrollToActiveElementCoroutine extends Oa.i_2 implements Xa.e_2 {
	public final WebViewController tab;
	public final V.Y_2 scrollFlow;
	public final V.e0_2 callback;

	public ScrollToActiveElementCoroutine(Ma.c_2 continuation, WebViewController tab, V.Y_2 scrollFlow, V.e0_2 callback) {
		this.tab = tab;
		this.scrollFlow = scrollFlow;
		this.callback = callback;
		super(2, continuation);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Na.a_2 suspended = Na.a_2.COROUTINE_SUSPENDED;
		ComposeUtils.checkResult($result);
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

		return Ha.D_2.a;
	}

	@Override
	public final Ma.c_2 create(Object value, Ma.c_2 continuation) {
		return new ScrollToActiveElementCoroutine(continuation, tab, scrollFlow, callback);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		ScrollToActiveElementCoroutine coroutine = (ScrollToActiveElementCoroutine) this.create((ib.w_2) p1, (Ma.c_2) p2);
		Ha.D_2 unit = Ha.D_2.a;
		coroutine.invokeSuspend(unit);
		return unit;
	}
}
