/*
 * Returns a Rect for an activity; helper is an implicitly static Constants.INSTANCE.
 */
package display;

import android.app.Activity;
import android.graphics.Rect;

public interface WindowBoundsProvider {
    Rect getWindowBounds(Activity activity);

    Constants helper = Constants.INSTANCE;
}
