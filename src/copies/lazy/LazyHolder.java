/*
 * Holds one static object built by C4.a_2.x when the class initializes.
 */
package lazy;

import Ha.k_2;

import app.callbacks.LazyInitializer;

public abstract class LazyHolder {
	public static final Object lazyValue = C4.a_2.x(k_2.NONE,
			new LazyInitializer(28));
}
