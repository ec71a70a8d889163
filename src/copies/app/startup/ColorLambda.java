/*
 * Wraps a hex color string in a two-argument callback whose behavior is picked by kind. Kind 0
 * hands the string to Logger.applyColor. Any other kind parses it with Color.parseColor and draws
 * a painter tinted with that color, or calls R on the composer when its O check fails.
 */
package app.startup;

import android.graphics.Color;

import ui.ComposeUtils;

public final class ColorLambda implements Xa.e_2 {
	public final int kind;
	public final String colorHex;

	/**
	 * This overload fixes kind at 0; the byte-marker overload below sets any other kind.
	 */
	public ColorLambda(String colorHex, int flags) {
		kind = 0;
		this.colorHex = colorHex;
	}

	@Override
	public final Object invoke(Object p1, Object p2) {
		switch (kind) {
			case 0: {
				V.G_2 $composer = (V.G_2) p1;
				((Integer) p2).intValue();
				int $dirty = V.q_2.D(1);
				Logger.applyColor(colorHex, $composer, $dirty);
				return Ha.D_2.a;
			}
			case 1: {
				V.G_2 $composer = (V.G_2) p1;
				int changed = (Integer) p2;
				// Example: changed 3 passes (1, true) to O, while changed 2 passes (0, false).
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
				if ($composer.O(changed & 1, (changed & 3) != 2)) {
					y0.c_2 painter = ComposeUtils.loadPainter(2131230859, 0, $composer);
					G.G_2 modifier = G.j0_2.c;
					long color = t0.y_2.b(Color.parseColor(colorHex));
					B.C_2.b(painter, null, modifier, null, null, 0.0F, new t0.k_2(color, 5), $composer, 440, 56);
				} else {
					$composer.R();
				}
				return Ha.D_2.a;
			}
			default: {
				V.G_2 $composer = (V.G_2) p1;
				int changed = (Integer) p2;
				if ($composer.O(changed & 1, (changed & 3) != 2)) {
					y0.c_2 painter = ComposeUtils.loadPainter(2131230847, 6, $composer);
					long color = t0.y_2.b(Color.parseColor(colorHex));
					S.H_2.a(painter, null, G.i_2.j(G.j0_2.e(m0.i_2.l, 30), 4), color, $composer, 440);
				} else {
					$composer.R();
				}
				return Ha.D_2.a;
			}
		}
	}

	public ColorLambda(String colorHex, int kind, byte marker) {
		this.kind = kind;
		this.colorHex = colorHex;
	}
}
