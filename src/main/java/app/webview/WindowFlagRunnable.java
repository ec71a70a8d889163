/*
 * Runnable that sets or clears FLAG_SECURE on a MainActivity window, according to enabled.
 */
package app.webview;

import android.view.WindowManager;

import com.evrodex.MainActivity;

public final class WindowFlagRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final boolean enabled;

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        MainActivity activity = (MainActivity) this.target;
        if (this.enabled) {
          // FLAG_SECURE blocks screenshots and appears blank in recent-apps previews.
          activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
          // Clears only that bit, leaving the other window flags unchanged.
          activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return;
    }
  }

  public WindowFlagRunnable(MainActivity activity, boolean enable) {
    // The only constructor fixes kind at 0, so run always takes the first branch.
    this.kind = 0;
    this.enabled = enable;
    this.target = activity;
  }
}
