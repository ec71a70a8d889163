package app.webview;

// Library part (androidx.media3 skip-silence event) of WindowFlagRunnable.
public final class WindowFlagRunnable implements Runnable {
  public final void run() {
    switch (this.kind) {
      default:
        q2.u_2 player = ((C2.M_2) this.target).b;
        boolean allow = this.enabled;
        String tag = m2.E_2.a;
        q2.z_2 videoSink = player.l;
        // A message is sent only when the value actually changes.
        if (videoSink.a0 != allow) {
          videoSink.a0 = allow;
          videoSink.m_2.e(23, new q2.t_2(allow));
        }
    }
  }

  public WindowFlagRunnable(C2.M_2 playerHolder, boolean allow) {
    this.kind = 1;
    this.target = playerHolder;
    this.enabled = allow;
  }
}
