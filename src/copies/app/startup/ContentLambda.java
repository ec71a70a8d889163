/*
 * Forwards to one of three render calls based on kind, which is fixed by the constructor that
 * built the instance. Kinds 0 and 2 pass value straight through, while kind 1 only folds it into
 * V.q_2.D.
 */
package app.startup;

import app.webview.WebViewController;

import app.startup.ThemeColorHandler;

public final class ContentLambda implements Xa.e_2 {
	public final int kind;
	public final int value;
	public final WebViewController tab;

	public ContentLambda(int value, WebViewController tab, int flags) {
		kind = 0;
		this.value = value;
		this.tab = tab;
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		V.G_2 composer = (V.G_2) p1;
		((Integer) p2).intValue();
		switch (kind) {
			case 0: {
				int changed = V.q_2.D(1);
				Logger.renderContent(value, changed, tab, composer);
				break;
			}
			case 1: {
				// Example: value 6 gives 6 | 1 = 7.
				int changed = V.q_2.D(value | 1);
				Logger.renderFrame(tab, composer, changed);
				break;
			}
			default: {
				int changed = V.q_2.D(1);
				ThemeColorHandler.render(value, changed, tab, composer);
				break;
			}
		}
		return Ha.D_2.a;
	}

	/**
	 * Parameter order selects the kind: (value, tab, flags) gives 0, (tab, value) gives 1 and
	 * (tab, value, flags) gives 2.
	 */
	public ContentLambda(WebViewController tab, int value) {
		kind = 1;
		this.tab = tab;
		this.value = value;
	}

	public ContentLambda(WebViewController tab, int value, int flags) {
		kind = 2;
		this.tab = tab;
		this.value = value;
	}
}
