/*
 * Runnable for system bars, chosen by kind. Kind 0 asks the Holder to hide the bars, using a
 * separate method on API 30 and above. Kind 1 shows the navigation and status bars through the
 * insets controller of the WebViewController in the holder's secondary slot, and any other kind
 * hides them.
 */
package app.webview;

import android.os.Build;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsControllerCompat;

import app.ui.Holder;

public final class InsetsRunnable implements Runnable {
    public final int kind;
    public final Holder target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Build.VERSION_CODES.R is API 30; older devices take the legacy method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.target.hideSystemBarsApi30();
                    return;
                }
                this.target.hideSystemBarsLegacy();
                return;
            case 1:
                // The secondary slot must hold a WebViewController, or the cast throws
                // ClassCastException.
                WebViewController controller = (WebViewController) this.target.getSecondary();
                WindowInsetsControllerCompat insetsController = controller.insetsController;
                if (insetsController != null) {
                    // Navigation bars before status bars; the default branch hides them in the
                    // reverse order.
                    insetsController.show(WindowInsets.Type.navigationBars());
                }
                // The field is read again, not reused, so each show call is skipped on its own
                // when the controller is null.
                WindowInsetsControllerCompat insetsController2 = controller.insetsController;
                if (insetsController2 != null) {
                    insetsController2.show(WindowInsets.Type.statusBars());
                    return;
                }
                return;
            default:
                // Hides the bars that kind 1 shows, status bars first.
                WebViewController controller2 = (WebViewController) this.target.getSecondary();
                // A null controller skips both hide calls without error.
                WindowInsetsControllerCompat insetsController3 = controller2.insetsController;
                if (insetsController3 != null) {
                    insetsController3.hide(WindowInsets.Type.statusBars());
                }
                WindowInsetsControllerCompat insetsController4 = controller2.insetsController;
                if (insetsController4 != null) {
                    insetsController4.hide(WindowInsets.Type.navigationBars());
                    return;
                }
                return;
        }
    }


    /**
     * Only kinds 0 and 1 have their own branch; every other value hides the bars.
     */
    public InsetsRunnable(Holder holder, int kind) {
        this.kind = kind;
        this.target = holder;
    }
}
