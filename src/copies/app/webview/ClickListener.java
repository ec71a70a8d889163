package app.webview;

import android.content.DialogInterface;

import com.onesignal.notifications.internal.registration.impl.a_2$b;

public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 2:
                a_2$b.a((com.onesignal.notifications.internal.registration.impl.a_2) this.target, dialogInterface, i);
                return;
        }
    }
}
