package app.startup;

import android.os.Handler;
import android.os.Looper;
import androidx.compose.runtime.MutableState;

/**
 * kind 0 sets the flag and schedules a reset; every other value only clears it.
 */
public final class DelayResetRunnable implements Runnable {
    public final int kind;
    public final MutableState flag;

    public DelayResetRunnable(MutableState mutableState, int i) {
        this.kind = i;
        this.flag = mutableState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                flag.setValue(Boolean.TRUE);
                // Clears the flag again after ten seconds
                new Handler(Looper.getMainLooper()).postDelayed(new DelayResetRunnable(flag, 1), 10000L);
                return;
            }
            case 1:
                this.flag.setValue(Boolean.FALSE);
                return;
            case 2:
                this.flag.setValue(Boolean.FALSE);
                return;
            default:
                this.flag.setValue(Boolean.FALSE);
                return;
        }
    }
}
