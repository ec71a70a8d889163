package app.webview;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            default:
                com.onesignal.core.internal.permissions.c_2.d((com.onesignal.core.internal.permissions.b_2) this.target, dialogInterface);
                return;
        }
    }
}
