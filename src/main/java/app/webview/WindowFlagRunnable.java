package app.webview;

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
          // 8192 is FLAG_SECURE, which blocks screenshots and appears blank in recent-apps
          // previews.
          activity.getWindow().setFlags(8192, 8192);
        } else {
          activity.getWindow().clearFlags(8192);
        }
        return;
    }
  }

  public WindowFlagRunnable(MainActivity activity, boolean enable) {
    this.kind = 0;
    this.enabled = enable;
    this.target = activity;
  }
}
