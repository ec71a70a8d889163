/*
 * Runnable with two uses, one per constructor. Kind 0 sets or clears window flag 8192 on a
 * MainActivity. Kind 1 walks from a C2.M_2 target through its b and l fields and forwards enabled
 * to m_2.e with code 23, but only when it differs from the stored a0.
 */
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
          // Passing the same value as flag and mask turns on that one bit and leaves the other
          // window flags unchanged.
          activity.getWindow().setFlags(8192, 8192);
        } else {
          activity.getWindow().clearFlags(8192);
        }
        return;
      default:
        q2.u_2 player = ((C2.M_2) this.target).b;
        boolean allow = this.enabled;
        String tag = m2.E_2.a;
        q2.z_2 videoSink = player.l;
        // Only a change is sent on: if a0 already equals enabled, m_2.e is not called.
        if (videoSink.a0 != allow) {
          videoSink.a0 = allow;
          videoSink.m_2.e(23, new q2.t_2(allow));
        }
    }
  }

  public WindowFlagRunnable(MainActivity activity, boolean enable) {
    this.kind = 0;
    this.enabled = enable;
    this.target = activity;
  }

  /**
   * Sets kind to 1, so run takes the default branch for this target.
   */
  public WindowFlagRunnable(C2.M_2 playerHolder, boolean allow) {
    this.kind = 1;
    this.target = playerHolder;
    this.enabled = allow;
  }
}
