package app.webview;

import android.content.DialogInterface;

import com.evrodex.MainActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Kind 0 requires a MainActivity target and closes it on cancel; other kinds hand off to
        // the permissions handler (a OneSignal library case, in src/copies).
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.finish();
                return;
        }
    }

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
