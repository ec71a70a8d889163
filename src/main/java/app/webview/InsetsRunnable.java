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
                // API 30 and above use the newer insets path; older versions fall back to the
                // legacy one.
                if (Build.VERSION.SDK_INT >= 30) {
                    Holder holder = this.target;
                    holder.hideSystemBarsApi30();
                    return;
                }
                Holder holder2 = this.target;
                holder2.hideSystemBarsLegacy();
                return;
            case 1:
                // Kinds 1 and above require target.second to be a WebViewController, otherwise the
                // cast throws.
                WebViewController webViewState = (WebViewController) this.target.getSecondary();
                WindowInsetsControllerCompat statusBarAppearanceHelper = webViewState.insetsController;
                if (statusBarAppearanceHelper != null) {
                    // Navigation bars before status bars; the default branch uses the reverse
                    // order on a different object.
                    statusBarAppearanceHelper.show(WindowInsets.Type.navigationBars());
                }
                WindowInsetsControllerCompat statusBarAppearanceHelper2 = webViewState.insetsController;
                if (statusBarAppearanceHelper2 != null) {
                    statusBarAppearanceHelper2.show(WindowInsets.Type.statusBars());
                    return;
                }
                return;
            default:
                // Hides the bars that kind 1 shows, status bars first.
                WebViewController webViewState1 = (WebViewController) this.target.getSecondary();
                WindowInsetsControllerCompat statusBarAppearanceHelper3 = webViewState1.insetsController;
                if (statusBarAppearanceHelper3 != null) {
                    statusBarAppearanceHelper3.hide(WindowInsets.Type.statusBars());
                }
                WindowInsetsControllerCompat statusBarAppearanceHelper4 = webViewState1.insetsController;
                if (statusBarAppearanceHelper4 != null) {
                    statusBarAppearanceHelper4.hide(WindowInsets.Type.navigationBars());
                    return;
                }
                return;
        }
    }


    public InsetsRunnable(Holder holder, int i) {
        this.kind = i;
        this.target = holder;
    }
}
