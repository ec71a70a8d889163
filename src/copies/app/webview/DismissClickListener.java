/*
 * Click listener that dismisses the dialog, whichever button was pressed. Both kind branches make
 * the same call, so kind does not change the result.
 */
package app.webview;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
        }
    }

    public DismissClickListener(int i) {
        this.kind = i;
    }
}
