/*
 * Coroutine body that syncs the controller's pull-to-refresh layout with a Boolean state. When
 * enabled, it attaches a PullRefreshListener and a scroll-up callback. When disabled, it installs
 * a ResultCallback listener instead. invoke builds a fresh instance and runs invokeSuspend
 * synchronously.
 */
package app.startup;

import app.webview.CanScrollUpLayout;
import app.webview.WebViewController;

import app.callback.CallbackHolder;
import app.dispatch3.ResultCallback;

import refresh.PullRefreshListener;

import androidx.compose.runtime.MutableState;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PullRefreshUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
	public final WebViewController controller;
	public final MutableState enabledState;

	public PullRefreshUpdater(WebViewController controller, MutableState enabledState, Continuation completion) {
		super(2, completion);
		this.controller = controller;
		this.enabledState = enabledState;
	}

	@Override
	public final Object invokeSuspend(Object $result) {
		ResultKt.throwOnFailure($result);
		SwipeRefreshLayout scrollLayout = controller.scrollLayout;
		if (scrollLayout != null) {
			// enabledState must hold a non-null Boolean, since a null value throws
			// NullPointerException on unboxing.
			scrollLayout.setEnabled(((Boolean) enabledState.getValue()));
		}

		boolean shouldRefresh = ((Boolean) enabledState.getValue());
		// The field is read again as CanScrollUpLayout, which offers setCanChildScrollUpCallback.
		// Both reads see the same field, so either may be null.
		CanScrollUpLayout scrollLayout2 = controller.scrollLayout;
		if (shouldRefresh) {
			if (scrollLayout2 != null) {
				scrollLayout2.setEnabled(true);
				// Drops the earlier listener before attaching one bound to this controller and
				// layout.
				scrollLayout2.setOnRefreshListener(null);
				scrollLayout2.setOnRefreshListener(new PullRefreshListener(1, controller, scrollLayout2));
				scrollLayout2.setCanChildScrollUpCallback(new CallbackHolder(controller));
			}
		} else if (scrollLayout2 != null) {
			scrollLayout2.setEnabled(false);
			// The disabled path also sets a listener, replacing the PullRefreshListener from an
			// earlier enabled run.
			scrollLayout2.setOnRefreshListener(new ResultCallback(5, scrollLayout2));
		}

		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		// Each run gets a fresh instance that shares the same controller and state.
		return new PullRefreshUpdater(controller, enabledState, completion);
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		PullRefreshUpdater updater = (PullRefreshUpdater) this.create(p1, (Continuation) p2);
		Unit unit = Unit.INSTANCE;
		updater.invokeSuspend(unit);
		return unit;
	}
}
