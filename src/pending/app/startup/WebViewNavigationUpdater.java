package app.startup;

import android.webkit.WebView;

import app.webview.WebViewController;

import ui.ComposeUtils;

import app.web.support.AppUtils;

/**
 * Coroutine that enables scrolling only when the current URL matches a pattern.
 */
public final class WebViewNavigationUpdater extends Oa.i_2 implements Xa.e_2 {
	public final WebViewController tab;

	public WebViewNavigationUpdater(WebViewController tab, Ma.c_2 completion) {
		this.tab = tab;
		super(2, completion);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Na.a_2 suspended = Na.a_2.COROUTINE_SUSPENDED;
		ComposeUtils.checkResult($result);
		WebViewController controller = tab;
		O3.m scrollLayout = controller.scrollLayout;
		if (scrollLayout != null) {
			WebView webView = controller.getWebView();
			// A missing WebView passes a null URL to the matcher.
			scrollLayout.setEnabled(AppUtils.matchesUrlPattern(controller, webView != null ? webView.getUrl() : null));
		}

		return Ha.D_2.a;
	}

	@Override
	public final Ma.c_2 create(Object p1, Ma.c_2 p2) {
		// Copies the tab into a new instance bound to the given continuation.
		return new WebViewNavigationUpdater(tab, p2);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		WebViewNavigationUpdater updater = (WebViewNavigationUpdater) this.create((ib.w_2) p1, (Ma.c_2) p2);
		Ha.D_2 unit = Ha.D_2.a;
		updater.invokeSuspend(unit);
		return unit;
	}
}
