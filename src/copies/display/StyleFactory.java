/*
 * Contract that builds a W3.a_2 from a context wrapper and a DensityProvider.
 */
package display;

import android.content.ContextWrapper;

public interface StyleFactory {
    W3.a_2 createStyle(ContextWrapper c,
                       DensityProvider densityProvider);
}
