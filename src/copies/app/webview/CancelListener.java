/*
 * Dialog cancel listener whose action is chosen by kind. Kind 0 finishes the MainActivity held in
 * target. Any other kind passes target, cast to b_2, and the dialog to c_2.d.
 */
package app.webview;

import android.content.DialogInterface;

import com.evrodex.MainActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                int i = MainActivity.initState;
                mainActivity.finish();
                return;
            default:
                com.onesignal.core.internal.permissions.c_2.d((com.onesignal.core.internal.permissions.b_2) this.target, dialogInterface);
                return;
        }
    }

    /**
     * target must match the cast used by kind's branch in onCancel; a mismatch throws
     * ClassCastException only when the dialog is cancelled.
     */
    public CancelListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
