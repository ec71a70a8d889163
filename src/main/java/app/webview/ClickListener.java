package app.webview;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import com.evrodex.MainActivity;

import app.dialogs.DialogHolder;

public final class ClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Kind 0 finishes the activity, 1 cancels a pending HTTP auth, and 2 hands off to the
        // registration code (a OneSignal library case, in src/copies); any other kind invokes a
        // callback target.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.finish();
                return;
            case 1:
                HttpAuthHandler handler = (HttpAuthHandler) ((DialogHolder) this.target).handler;
                // No-op when no auth handler is stored.
                if (handler != null) {
                    handler.cancel();
                    return;
                }
                return;
            default:
                ((kotlin.jvm.functions.Function0<?>) this.target).invoke();
        }
    }

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
