/*
 * Dialog dismiss listener chosen by kind. Kind 0 finishes the MainActivity held in target. Any
 * other kind passes target, cast to Xa.a_2, and the dialog to c_2.c.
 */
package app.webview;

import android.content.DialogInterface;

import com.evrodex.MainActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                int i = MainActivity.initState;
                mainActivity.finish();
                return;
            default:
                com.onesignal.core.internal.permissions.c_2.c((Xa.a_2) this.target, dialogInterface);
        }
    }

    /**
     * The type of target must match kind's branch, because the cast happens only when the dialog
     * is dismissed.
     */
    public DismissListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
