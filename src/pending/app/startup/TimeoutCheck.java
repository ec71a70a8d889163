package app.startup;

import app.lifecycle.LifecycleOwnerRef;

import app.webview.WebViewController;

/**
 * Step callback that hides the splash once the step count reaches $wizardSteps and the timeout has
 * passed.
 */
public final class TimeoutCheck implements Xa.c_2 {
    public final int $wizardSteps;
    public final long $splashTimeout;
    public final WebViewController $webState;

    public TimeoutCheck(int i, long j3, WebViewController webViewController) {
        this.$wizardSteps = i;
        this.$splashTimeout = j3;
        this.$webState = webViewController;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = ((Integer) obj).intValue();
        // Does nothing before the last wizard step or when no splash is pending.
        if (i < this.$wizardSteps || !StartupKt.splashPending) {
            return Ha.D_2.a;
        }
        // Elapsed time since the splash started, e.g. a start 3000 ms ago with a 5000 ms timeout
        // leaves 2000 ms for the delayed dismiss.
        long jCurrentTimeMillis = System.currentTimeMillis() - StartupKt.splashStart;
        long j3 = this.$splashTimeout;
        WebViewController webViewController = this.$webState;
        if (jCurrentTimeMillis >= j3) {
            // Cleared before hideSplash so that a repeat call does not hide the splash twice.
            if (StartupKt.splashPending) {
                StartupKt.splashPending = false;
                StartupKt.hideSplash(webViewController);
                LifecycleOwnerRef lifecycleOwnerRef = webViewController.lifecycleOwner;
                androidx.lifecycle.G_2 lifecycleRegistry = lifecycleOwnerRef != null ? lifecycleOwnerRef.lifecycleRegistry : null;
                if (lifecycleRegistry != null) {
                    // The lifecycle call runs on both paths, immediately or after scheduling the
                    // delayed dismiss.
                    lifecycleRegistry.k(webViewController.hostActivity);
                }
            }
        } else {
            // Dismiss the splash once the rest of the timeout has passed
            ib.y_2.u(androidx.lifecycle.b0_2.f(webViewController.hostActivity), null, null, new SplashScreenDismissCoroutine(j3 - jCurrentTimeMillis, webViewController, null), 3);
            LifecycleOwnerRef lifecycleOwnerRef2 = webViewController.lifecycleOwner;
            androidx.lifecycle.G_2 lifecycleRegistry2 = lifecycleOwnerRef2 != null ? lifecycleOwnerRef2.lifecycleRegistry : null;
            if (lifecycleRegistry2 != null) {
                lifecycleRegistry2.k(webViewController.hostActivity);
            }
        }
        return Ha.D_2.a;
    }
}
