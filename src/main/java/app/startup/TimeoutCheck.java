/*
 * Progress callback that shares the static splashPending and splashStart values with StartupKt.
 * Once progress reaches percent while a splash is pending, it either hides the splash at once or
 * schedules SplashScreenDismissCoroutine for the time still left. In both cases it then removes
 * every progress-data observer bound to the host activity.
 */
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
 * Progress callback that hides the splash once the page progress reaches percent and the timeout
 * has passed.
 */
public final class TimeoutCheck implements Function1<Object, Unit> {
    public final int percent;
    public final long splashTimeout;
    public final WebViewController webState;

    public TimeoutCheck(int i, long j3, WebViewController webViewController) {
        this.percent = i;
        this.splashTimeout = j3;
        this.webState = webViewController;
    }

    @Override
    public final Unit invoke(Object value) {
        // The value must be an Integer; anything else fails the cast.
        int progress = ((Integer) value).intValue();
        // Does nothing until the progress reaches percent, or while no splash is pending.
        if (progress < this.percent || !StartupKt.splashPending) {
            return Unit.INSTANCE;
        }
        long elapsed = System.currentTimeMillis() - StartupKt.splashStart;
        // Example: with splashTimeout 3000 and 1200 ms passed since splashStart, this is false and
        // the coroutine waits the remaining 1800 ms; at 3500 ms the splash is hidden now. On the
        // waiting path the delay, splashTimeout minus elapsed, is always positive.
        if (elapsed >= splashTimeout) {
            if (StartupKt.splashPending) {
                // Clearing the flag before hideSplash makes any later progress value stop at the
                // early return.
                StartupKt.splashPending = false;
                StartupKt.hideSplash(webState);
                LifecycleOwnerRef lifecycleOwnerRef = webState.lifecycleOwner;
                MutableLiveData<Integer> liveData = lifecycleOwnerRef != null ? lifecycleOwnerRef.getProgressData() : null;
                if (liveData != null) {
                    liveData.removeObservers(webState.getHostActivity());
                }
            }
        } else {
            // Dismiss the splash once the rest of the timeout has passed
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webState.getHostActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SplashScreenDismissCoroutine(splashTimeout - elapsed, webState));
            // The observers are removed on the waiting path too, right after the dismiss coroutine
            // is scheduled in the host activity's lifecycle scope.
            LifecycleOwnerRef lifecycleOwnerRef2 = webState.lifecycleOwner;
            MutableLiveData<Integer> liveData2 = lifecycleOwnerRef2 != null ? lifecycleOwnerRef2.getProgressData() : null;
            if (liveData2 != null) {
                liveData2.removeObservers(webState.getHostActivity());
            }
        }
        return Unit.INSTANCE;
    }
}
