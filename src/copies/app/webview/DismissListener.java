package app.webview;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            default:
                com.onesignal.core.internal.permissions.c_2.c((Xa.a_2) this.target, dialogInterface);
        }
    }
}
