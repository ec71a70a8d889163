package app.startup;

import app.host.LifecycleOwnerRef;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.webview.WebViewController;

/**
 * Step callback that hides the splash once the step count reaches $wizardSteps and the timeout has
 * passed.
 */
public final class TimeoutCheck implements Function1<Object, Unit> {
    public final int $wizardSteps;
    public final long $splashTimeout;
    public final WebViewController $webState;

    public TimeoutCheck(int i, long j3, WebViewController webViewController) {
        this.$wizardSteps = i;
        this.$splashTimeout = j3;
        this.$webState = webViewController;
    }

    @Override
    public final Unit invoke(Object obj) {
        int i = ((Integer) obj).intValue();
        // Does nothing before the last wizard step or when no splash is pending.
        if (i < this.$wizardSteps || !StartupKt.splashPending) {
            return Unit.INSTANCE;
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
                MutableLiveData<Integer> lifecycleRegistry = lifecycleOwnerRef != null ? lifecycleOwnerRef.getLiveData() : null;
                if (lifecycleRegistry != null) {
                    // The lifecycle call runs on both paths, immediately or after scheduling the
                    // delayed dismiss.
                    lifecycleRegistry.removeObservers(webViewController.getHostActivity());
                }
            }
        } else {
            // Dismiss the splash once the rest of the timeout has passed
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webViewController.getHostActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashScreenDismissCoroutine(j3 - jCurrentTimeMillis, webViewController));
            LifecycleOwnerRef lifecycleOwnerRef2 = webViewController.lifecycleOwner;
            MutableLiveData<Integer> lifecycleRegistry2 = lifecycleOwnerRef2 != null ? lifecycleOwnerRef2.getLiveData() : null;
            if (lifecycleRegistry2 != null) {
                lifecycleRegistry2.removeObservers(webViewController.getHostActivity());
            }
        }
        return Unit.INSTANCE;
    }
}
