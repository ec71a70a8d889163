package app.startup;

import android.os.Handler;
import android.os.Looper;
import androidx.compose.runtime.MutableState;

/**
 * $t 0 sets the flag and schedules a reset; every other value only clears it.
 */
public final class DelayResetRunnable implements Runnable {
    public final int $t;
    public final MutableState $flag$delegate;

    public DelayResetRunnable(MutableState mutableState, int i) {
        this.$t = i;
        this.$flag$delegate = mutableState;
    }

    @Override
    public final void run() {
        switch (this.$t) {
            case 0: {
                MutableState flag = this.$flag$delegate;
                flag.setValue(Boolean.TRUE);
                // Clears the flag again after ten seconds
                new Handler(Looper.getMainLooper()).postDelayed(new DelayResetRunnable(flag, 1), 10000L);
                return;
            }
            case 1:
                this.$flag$delegate.setValue(Boolean.FALSE);
                return;
            case 2:
                this.$flag$delegate.setValue(Boolean.FALSE);
                return;
            default:
                this.$flag$delegate.setValue(Boolean.FALSE);
                return;
        }
    }
}
