package app.webview;

import android.os.Build;
import android.view.WindowInsets;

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
                    holder.applyApi30();
                    return;
                }
                Holder holder2 = this.target;
                holder2.applyLegacy();
                return;
            case 1:
                // Kinds 1 and above require target.second to be a WebViewController, otherwise the
                // cast throws.
                WebViewController webViewState = (WebViewController) this.target.second;
                P4.c_2 statusBarAppearanceHelper = webViewState.lifecycleHost;
                if (statusBarAppearanceHelper != null) {
                    // Navigation bars before status bars; the default branch uses the reverse
                    // order on a different object.
                    statusBarAppearanceHelper.z(WindowInsets.Type.navigationBars());
                }
                P4.c_2 statusBarAppearanceHelper2 = webViewState.lifecycleHost;
                if (statusBarAppearanceHelper2 != null) {
                    statusBarAppearanceHelper2.z(WindowInsets.Type.statusBars());
                    return;
                }
                return;
            default:
                // Acts on the helper's m field rather than the helper itself, and checks status
                // bars first.
                WebViewController webViewState1 = (WebViewController) this.target.second;
                P4.c_2 statusBarAppearanceHelper3 = webViewState1.lifecycleHost;
                if (statusBarAppearanceHelper3 != null) {
                    ((Lb.h_2) statusBarAppearanceHelper3.m).z(WindowInsets.Type.statusBars());
                }
                P4.c_2 statusBarAppearanceHelper4 = webViewState1.lifecycleHost;
                if (statusBarAppearanceHelper4 != null) {
                    ((Lb.h_2) statusBarAppearanceHelper4.m).z(WindowInsets.Type.navigationBars());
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
