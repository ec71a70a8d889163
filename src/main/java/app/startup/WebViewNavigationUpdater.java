package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.web.support.AppUtils;

/**
 * Coroutine that enables scrolling only when the current URL matches a pattern.
 */
public final class WebViewNavigationUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController tab;

	public WebViewNavigationUpdater(WebViewController tab, Continuation completion) {
		super(2, completion);
		this.tab = tab;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure($result);
		WebViewController controller = tab;
		SwipeRefreshLayout scrollLayout = controller.scrollLayout;
		if (scrollLayout != null) {
			WebView webView = controller.getWebView();
			// A missing WebView passes a null URL to the matcher.
			scrollLayout.setEnabled(AppUtils.matchesUrlPattern(controller, webView != null ? webView.getUrl() : null));
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object p1, Continuation p2) {
		// Copies the tab into a new instance bound to the given continuation.
		return new WebViewNavigationUpdater(tab, p2);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		WebViewNavigationUpdater updater = (WebViewNavigationUpdater) this.create((CoroutineScope) p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		updater.invokeSuspend(unit);
		return unit;
	}
}
