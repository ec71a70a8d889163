/*
 * Dialog button listener whose action is chosen by kind. Kind 0 finishes the MainActivity target,
 * kind 1 cancels the HTTP auth request held by a DialogHolder, kind 2 forwards to a_2$b.a with the
 * button index, and any other kind calls invoke on an Xa.a_2 target.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import com.onesignal.notifications.internal.registration.impl.a_2$b;
import com.evrodex.MainActivity;

import app.dialogs.DialogHolder;

public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                int i2 = MainActivity.initState;
                mainActivity.finish();
                return;
            case 1:
                HttpAuthHandler handler = (HttpAuthHandler) ((DialogHolder) this.target).handler;
                // A holder with no handler makes the click a no-op, so it does not fail.
                if (handler != null) {
                    handler.cancel();
                    return;
                }
                return;
            case 2:
                a_2$b.a((com.onesignal.notifications.internal.registration.impl.a_2) this.target, dialogInterface, i);
                return;
            // Any kind above 2 ends up here, so an unexpected kind still needs an Xa.a_2 target.
            default:
                ((Xa.a_2) this.target).invoke();
        }
    }

    public ClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
