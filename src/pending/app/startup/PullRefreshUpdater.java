package app.startup;

import app.webview.CanScrollUpLayout;
import app.webview.WebViewController;

import refresh.PullRefreshListener;

import scroll.ScrollUpCallback;

import swipe.SwipeListener;

import ui.ComposeUtils;

/**
 * Coroutine body that syncs the pull-to-refresh layout with the enabled flag.
 */
public final class PullRefreshUpdater extends Oa.i_2 implements Xa.e_2 {
	public final WebViewController tab;
	public final V.Y_2 enabledState;

	public PullRefreshUpdater(WebViewController tab, V.Y_2 enabledState, Ma.c_2 completion) {
		this.tab = tab;
		this.enabledState = enabledState;
		super(2, completion);
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		Na.a_2 suspended = Na.a_2.COROUTINE_SUSPENDED;
		ComposeUtils.checkResult($result);
		WebViewController controller = tab;
		O3.m scrollLayout = controller.scrollLayout;
		// The layout may not exist yet, so each use is null-checked.
		if (scrollLayout != null) {
			scrollLayout.setEnabled(((Boolean) enabledState.getValue()));
		}

		boolean shouldRefresh = ((Boolean) enabledState.getValue());
		CanScrollUpLayout scrollLayout2 = controller.scrollLayout;
		if (shouldRefresh) {
			if (scrollLayout2 != null) {
				scrollLayout2.setEnabled(true);
				// Clears the old listener before installing a new one, so only one listener stays
				// attached.
				scrollLayout2.setOnRefreshListener(null);
				scrollLayout2.setOnRefreshListener(new PullRefreshListener(1, controller, scrollLayout2));
				scrollLayout2.setCanChildScrollUpCallback(new ScrollUpCallback(20, controller));
			}
		} else if (scrollLayout2 != null) {
			// When disabled, installs a swipe listener in place of the refresh listener.
			scrollLayout2.setEnabled(false);
			scrollLayout2.setOnRefreshListener(new SwipeListener(5, scrollLayout2));
		}

		return Ha.D_2.a;
	}

	@Override
	public final Ma.c_2 create(Object value, Ma.c_2 completion) {
		// Each run gets a fresh instance that shares the same tab and state.
		return new PullRefreshUpdater(tab, enabledState, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		PullRefreshUpdater updater = (PullRefreshUpdater) this.create((ib.w_2) p1, (Ma.c_2) p2);
		Ha.D_2 unit = Ha.D_2.a;
		updater.invokeSuspend(unit);
		return unit;
	}
}
