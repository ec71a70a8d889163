/*
 * Layout listener that reports a view's height in dp to the controller's navigator. When the view
 * is visible, the height goes to setViewHeight if enabledState is true, or to the navigator
 * channel if printInfo is set. A hidden or gone view reports 0. Kind 0 also skips everything while
 * overlayFrame has children.
 */
package app.startup;

import androidx.compose.runtime.State;

import app.webview.WebViewController;

import app.page.Navigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHeightListener implements View.OnLayoutChangeListener {
	public final int kind;
	public final Context context;
	public final WebViewController browserState;
	public final State enabledState;

	public ViewHeightListener(Context context, WebViewController browserState, State enabledState, int kind) {
		this.kind = kind;
		this.context = context;
		this.browserState = browserState;
		this.enabledState = enabledState;
	}

	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		switch (kind) {
			case 0: {
				// The height is truncated after dividing by density: 540 px at density 2.625 is
				// 205.7, so it becomes 205.
				int heightDp = (int) (view.getHeight() / context.getResources().getDisplayMetrics().density);
				ViewGroup overlayFrame = browserState.overlayFrame;
				Navigator browser = browserState.navigator;
				// A null overlayFrame counts as zero children and does not block the update.
				if ((overlayFrame != null ? overlayFrame.getChildCount() : 0) > 0) {
					return;
				}
				boolean isViewVisible = view.getVisibility() == View.VISIBLE;
				if (isViewVisible) {
					if (((Boolean) enabledState.getValue()).booleanValue()) {
						browser.setViewHeight(heightDp);
					} else if (browserState.printInfo != null) {
						browser.getChannel().setValue(heightDp);
					}
				} else {
					browser.setViewHeight(0);
				}
				return;
			}
			default: {
				int heightDp = (int) (view.getHeight() / context.getResources().getDisplayMetrics().density);
				int visibility = view.getVisibility();
				if (visibility == View.VISIBLE) {
					if (((Boolean) enabledState.getValue()).booleanValue()) {
						browserState.navigator.setViewHeight(heightDp);
					} else if (browserState.printInfo != null) {
						browserState.navigator.getChannel().setValue(heightDp);
					}
				} else {
					browserState.navigator.setViewHeight(0);
				}
				return;
			}
		}
	}
}
