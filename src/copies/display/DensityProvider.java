/*
 * Single-method contract that returns a float density for a context wrapper.
 */
package display;

import android.content.ContextWrapper;

public interface DensityProvider {
    float getDensity(ContextWrapper context);
}
