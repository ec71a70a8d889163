/*
 * Forwards composer calls to a slot, overlay or theme renderer chosen by kind. Kinds 0 and 1
 * expect target to be a WebViewController. Kind 2 is set only by the second constructor and
 * expects an f0.d_2.
 */
package app.startup;

import app.webview.WebViewController;

import theme.ThemeRenderer;

public final class SlotLambda implements Xa.e_2 {
	public final int kind;
	public final int value;
	public final Object target;
	public final int changed;

	/**
	 * kind is taken as given. Passing 2 here stores a controller where kind 2 expects an f0.d_2,
	 * so the cast in invoke fails.
	 */
	public SlotLambda(int value, WebViewController tab, int changed, int kind) {
		this.kind = kind;
		this.value = value;
		this.target = tab;
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		switch (kind) {
			case 0: {
				WebViewController tab = (WebViewController) target;
				V.G_2 $composer = (V.G_2) p1;
				((Integer) p2).intValue();
				int $dirty = V.q_2.D(changed | 1);
				Logger.renderSlot(value, $dirty, tab, $composer);
				break;
			}
			case 1: {
				WebViewController tab = (WebViewController) target;
				V.G_2 $composer = (V.G_2) p1;
				((Integer) p2).intValue();
				int $dirty = V.q_2.D(changed | 1);
				Logger.renderOverlay(value, $dirty, tab, $composer);
				break;
			}
			default: {
				f0.d_2 content = (f0.d_2) target;
				V.G_2 $composer = (V.G_2) p1;
				((Integer) p2).intValue();
				// Here value, not changed, is ORed with 1 for V.q_2.D, and changed is passed
				// through as stored.
				ThemeRenderer.render(content, $composer, V.q_2.D(value | 1), changed);
				break;
			}
		}
		return Ha.D_2.a;
	}

	public SlotLambda(f0.d_2 content, int value, int changed) {
		kind = 2;
		this.target = content;
		this.value = value;
		this.changed = changed;
	}
}
