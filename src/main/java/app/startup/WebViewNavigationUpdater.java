/*
 * Coroutine body that enables the controller's swipe-refresh layout only when
 * AppUtils.matchesUrlPattern accepts the WebView's current URL. invoke builds a fresh instance and
 * runs invokeSuspend on it synchronously.
 */
package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.web.support.AppUtils;

public final class WebViewNavigationUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController controller;

	public WebViewNavigationUpdater(WebViewController controller, Continuation completion) {
		super(2, completion);
		this.controller = controller;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		ResultKt.throwOnFailure($result);
		SwipeRefreshLayout scrollLayout = controller.scrollLayout;
		// Nothing happens when the layout is null. The enabled flag is recomputed on each run, so
		// it follows the latest URL.
		if (scrollLayout != null) {
			WebView webView = controller.getWebView();
			// A missing WebView passes a null URL, and matchesUrlPattern decides the result.
			scrollLayout.setEnabled(AppUtils.matchesUrlPattern(controller, webView != null ? webView.getUrl() : null));
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object p1, Continuation p2) {
		// Copies the controller into a new instance bound to the given continuation.
		return new WebViewNavigationUpdater(controller, p2);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		WebViewNavigationUpdater updater = (WebViewNavigationUpdater) this.create(p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		updater.invokeSuspend(unit);
		return unit;
	}
}
