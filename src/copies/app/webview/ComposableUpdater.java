/*
 * Makes a fixed series of calls on the given composer. It calls Y with a constant key and O with
 * the low bit of i, calls R when O returns false, and, if r() returns a scope, stores a
 * RestartCallback (code 6, this) in its d field.
 */
package app.webview;

import app.ui.RestartCallback;

public final class ComposableUpdater {

    public final void render(int i, V.G_2 composer) {
        composer.Y(-1721920376);
        if (!composer.O(i & 1, (i & 1) != 0)) {
            composer.R();
        }
        V.q0_2 scope = composer.r();
        if (scope != null) {
            scope.d = new RestartCallback(i, 6, this);
        }
    }

}
