/*
 * Stateless y0.c_2 singleton: h returns a fixed constant and i draws nothing.
 */
package lazy;

import M0.H_2;

public final class NoOpDrawModifier extends y0.c_2 {
	public static final NoOpDrawModifier INSTANCE = new NoOpDrawModifier();

	@Override
	public final long h() {
		return 9205357640488583168L;
	}

	@Override
	public final void i(H_2 drawScope) {
	}
}
