/*
 * Runs one small deferred job chosen by kind, and each job casts target to its own type. The kind
 * given to the constructor must therefore match the target's class, or run fails with
 * ClassCastException. Jobs range from re-enabling a callback, unregistering a receiver and
 * counting down latches, to refreshing a detector's country code and counters, restoring a WebView
 * scroll, requesting an audio session id, delivering a message, logging an export result and
 * recreating an Activity. Any Throwable from a job leaves run unchanged through sneakyThrow.
 */
package app.dispatch2;

import A2.r_2;

import Ha.D_2;

import M0.y0_2;

import N0.s0_2;
import N0.w_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import m2.C_2;
import m2.E_2;
import m2.n_2;
import m2.p_2;

import q2.F_2;
import q2.b0_2;
import q2.z_2;

import s2.K_2;
import s2.N_2;

import webclient.PageClient;

import app.webview.WebViewController;

import z2.o_2;

public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;

    /**
     * Decrements l under the monitor of latch.a and calls latch.a() only when l reaches exactly
     * zero. Nothing happens when latch.m is true. For example, l = 2 becomes 1 and returns; l = 1
     * becomes 0 and calls latch.a(); l = 0 becomes -1 and stores an IllegalStateException in n
     * instead.
     */
    private void decrementLatch() {
        v2.e_2 latch = (v2.e_2) this.target;
        synchronized (latch.a) {
            if (latch.m) return;
            long cur = --latch.l;
            if (cur > 0L) {
                return;
            } else if (cur < 0L) {
                IllegalStateException ex = new IllegalStateException();
                // This nested lock on latch.a is reentrant, because the thread already holds that
                // monitor.
                synchronized (latch.a) {
                    latch.n = ex;
                }
                return;
            } else {
                latch.a();
            }
        }
    }

    /**
     * This constructor takes any kind. The three below fix the kind by argument type: 21 for an
     * la.b_2, 10 for an F_2 player, and 11 storing only the b0_2 message.
     */
    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DeferredTask(la.b_2 logger, u8.a_2 unused) {
        this.kind = 21;
        this.target = logger;
    }

    public DeferredTask(F_2 player, int unused) {
        this.kind = 10;
        this.target = player;
    }

    public DeferredTask(F_2 player, b0_2 message) {
        this.kind = 11;
        this.target = message;
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown as is, even a
     * checked one that run() does not declare. The return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    ConfigurationHolder cb = (ConfigurationHolder) this.target;
                    cb.setEnabled(true);
                    return;
                }
                case 1: {
                    i5.k_2 owner = (i5.k_2) this.target;
                    k5.c_2 taskExecutor = owner.d;
                    J2.a_2 task = new J2.a_2(14, owner);
                    ((j5.h_2) taskExecutor).H(task);
                    return;
                }
                case 2: {
                    B2.e_2 receiverHolder = (B2.e_2) this.target;
                    ((Context) receiverHolder.n).unregisterReceiver((k2.a_2) receiverHolder.o);
                    return;
                }
                case 3: {
                    k2.a_2 action = (k2.a_2) this.target;
                    if (action.c.m_2) {
                        action.a.l.X(3, false);
                    }
                    return;
                }
                case 4: {
                    CountDownLatch latch2 = (CountDownLatch) this.target;
                    latch2.countDown();
                    return;
                }
                case 5: {
                    p_2 locator = (p_2) this.target;
                    A2.f_2 currentDetector = (A2.f_2) locator.a.get();
                    // When locator.a.get() yields null, the job does nothing.
                    if (currentDetector != null) {
                        int newReason = locator.c.b();
                        A2.g_2 detector = currentDetector.a;
                        // Every read and write of the detector's fields below happens while
                        // holding the detector's monitor.
                        synchronized (detector) {
                            int previousReason = detector.n;
                            // The new value is applied only when the previous one is 0 or
                            // detector.e is true, and it also has to differ from the previous one
                            // or find o unset. For example, previous 0 and new 2 with o null is
                            // applied. Previous 2 and new 2 with o already set is skipped.
                            if ((previousReason == 0 || detector.e) && (previousReason != newReason || detector.o == null)) {
                                detector.n = newReason;
                                // Values 0, 1 and 8 are stored in n but skip the country lookup
                                // and the counter reset.
                                if (newReason != 1 && newReason != 0 && newReason != 8) {
                                    if (detector.o == null) {
                                        Context ctx = detector.a;
                                        String ignored = E_2.a;
                                        String countryIso;
                                        TelephonyManager telephonyManager;
                                        String networkCountryIso;
                                        // The network country ISO is used when the context, the
                                        // phone service and a non-empty ISO are all present.
                                        // Otherwise the default Locale's country is used. Either
                                        // string goes through n9.b_2.u.
                                        if (ctx != null
                                                && (telephonyManager = (TelephonyManager) ctx.getSystemService("phone")) != null
                                                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                            countryIso = n9.b_2.u(networkCountryIso);
                                        } else {
                                            countryIso = n9.b_2.u(Locale.getDefault().getCountry());
                                        }
                                        // The lookup above runs only while o is null, so the first
                                        // country found stays cached.
                                        detector.o = countryIso;
                                    }
                                    detector.l = detector.a(newReason);
                                    detector.d.getClass();
                                    long currentTime = SystemClock.elapsedRealtime();
                                    // The time since h is passed to detector.b only when g is
                                    // positive, and 0 otherwise, together with i and the new l.
                                    // After that, h moves to now and i, k, j and the window f are
                                    // reset.
                                    detector.b(detector.g > 0 ? (int) (currentTime - detector.h) : 0, detector.i, detector.l);
                                    detector.h = currentTime;
                                    detector.i = 0L;
                                    detector.k = 0L;
                                    detector.j = 0L;
                                    r_2 window = detector.f;
                                    window.a.clear();
                                    window.c = -1;
                                    window.d = 0;
                                    window.e = 0;
                                }
                            }
                        }
                    }
                    return;
                }
                case 6: {
                    o0.e_2 changedDetector = (o0.e_2) this.target;
                    boolean enabled = changedDetector.f();
                    w_2 composeView = changedDetector.l_2;
                    // All of this runs only when changedDetector.f() is true. The outer finally
                    // ends the trace section even if a step throws.
                    if (enabled) {
                        Trace.beginSection("ContentCapture:changeChecker");
                        try {
                            composeView.x(true);
                            // Walks table v group by group. Each long in metadata holds one
                            // control byte per slot, eight per long, and keys holds the matching
                            // id at index group * 8 + slot.
                            w.l disappearedItems = changedDetector.v;
                            int[] keys = disappearedItems.b;
                            long[] metadata = disappearedItems.a;
                            int lastGroup = metadata.length - 2;
                            if (lastGroup >= 0) {
                                int group = 0;
                                while (true) {
                                    long word = metadata[group];
                                    // a group of 8 control bytes; skip it when every slot is empty or deleted
                                    if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                        // The expression gives 8 for every group before lastGroup
                                        // and 7 for lastGroup itself. With lastGroup = 2, groups 0
                                        // and 1 scan 8 slots and group 2 scans 7, after which the
                                        // loop breaks.
                                        int slotsInGroup = 8 - (~(group - lastGroup) >>> 31);
                                        for (int slot = 0; slot < slotsInGroup; slot++) {
                                            // Only bytes with the high bit clear are treated as
                                            // occupied. word >>= 8 then brings the next slot's
                                            // byte into the low position.
                                            if ((0xffL & word) < 128L) {
                                                int id = keys[(group << 3) + slot];
                                                // When changedDetector.e().a(id) is false, a
                                                // VIEW_DISAPPEAR event for that id and u is added to
                                                // o, and s.l is called with D_2.a.
                                                if (!changedDetector.e().a(id)) {
                                                    changedDetector.o.add(new o0.f_2(id, changedDetector.u, o0.g_2.VIEW_DISAPPEAR, null));
                                                    changedDetector.s.l(D_2.a);
                                                }
                                            }
                                            word >>= 8;
                                        }
                                        if (slotsInGroup != 8) {
                                            break;
                                        }
                                    }
                                    if (group == lastGroup) {
                                        break;
                                    }
                                    group++;
                                }
                            }

                            Trace.beginSection("ContentCapture:sendAppearEvents");
                            try {
                                // After the disappear scan, changedDetector.i runs on the root
                                // from the semantics owner with w_3, inside its own trace section.
                                changedDetector.i(composeView.getSemanticsOwner().a(), changedDetector.w_3);
                            } finally {
                                Trace.endSection();
                            }

                            // These steps come last, after both the disappear pass and the appear
                            // pass: e() goes to c, n() runs and x is cleared.
                            changedDetector.c(changedDetector.e());
                            changedDetector.n();
                            changedDetector.x = false;
                        } finally {
                            Trace.endSection();
                        }
                    }
                    return;
                }
                case 7: {
                    PageClient client = (PageClient) this.target;
                    WebViewController controller = client.controller;
                    View contentView = controller.getContentView();
                    if (contentView != null) {
                        // The saved vertical position is applied only when a content view exists.
                        // scrollRestored is set to true either way.
                        contentView.scrollTo(0, controller.savedScrollY);
                    }

                    controller.scrollRestored = true;
                    return;
                }
                case 8: {
                    WebView webView = (WebView) this.target;
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The params are then passed back
                    // to setLayoutParams so the new height takes effect.
                    params.height = -1;
                    webView.setLayoutParams(params);
                    return;
                }
                case 9: {
                    z_2 player = (z_2) this.target;
                    y0_2 mediaHandler = player.C;
                    Context context2 = player.f;
                    String ignored = E_2.a;
                    int generatedSessionId = k2.h_2.q(context2).generateAudioSessionId();
                    // A generated id of -1 is replaced with 0 before it is stored in
                    // mediaHandler.g and passed to the callback.
                    Integer sessionId = generatedSessionId != -1 ? generatedSessionId : 0;
                    mediaHandler.g = sessionId;
                    m2.b_2 callback = new m2.b_2(mediaHandler, sessionId, 1);
                    C_2 handler = (C_2) mediaHandler.d;
                    // The callback is handed to the handler only while its looper thread is alive;
                    // otherwise it is dropped.
                    if (handler.a.getLooper().getThread().isAlive()) {
                        handler.c(callback);
                    }
                    return;
                }
                case 10: {
                    r2.d_2 collector = ((F_2) this.target).H;
                    collector.I(collector.D(), 1034, new r2.b_2(12));
                    return;
                }
                case 11: {
                    b0_2 message = (b0_2) this.target;
                    try {
                        synchronized (message) {
                        }
                        try {
                            // message.a(true) runs in finally, so it happens even when delivery
                            // throws. A q2.k_2 from delivery is logged and rethrown wrapped in a
                            // RuntimeException.
                            message.a.d(message.c, message.d);
                        } finally {
                            message.a(true);
                        }
                        return;
                    } catch (q2.k_2 error) {
                        m2.a_2.f("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error);
                        throw new RuntimeException(error);
                    }
                }
                case 12:
                    ((ka.e_2) this.target).L();
                    return;
                case 13: {
                    r2.d_2 collector2 = (r2.d_2) this.target;
                    collector2.I(collector2.D(), 1028, new r2.b_2(20));
                    collector2.f.d();
                    return;
                }
                case 14:
                    ((s2.f_2) this.target).c();
                    return;
                case 15: {
                    n_2 listeners = (n_2) this.target;
                    // e is called only when this runs on thread listeners.a; on any other thread
                    // the job does nothing.
                    if (Thread.currentThread() == listeners.a) {
                        listeners.e(-1, new r2.c_2(16));
                    }
                    return;
                }
                case 16: {
                    K_2 sink = (K_2) this.target;
                    // Below 300000, nothing changes. At 300000 or more, e1 is set on the N_2
                    // behind sink.n.l and a0 restarts at 0. For example, 299999 does nothing and
                    // 300000 sets the flag.
                    if (sink.a0 >= 300000L) {
                        ((N_2) sink.n.l).e1 = true;
                        sink.a0 = 0L;
                    }
                    return;
                }
                case 17: {
                    s0_2 tracker = (s0_2) this.target;
                    // c is cleared first. Then tracker.a(b) is called if drag helper i exists and
                    // its f() returns true; otherwise behavior.r(b) is called when behavior.h is
                    // 2.
                    tracker.c = false;
                    SideSheetBehavior behavior = (SideSheetBehavior) tracker.e;
                    S1.e_2 dragHelper = behavior.i;
                    if (dragHelper != null && dragHelper.f()) {
                        tracker.a(tracker.b);
                    } else if (behavior.h == 2) {
                        behavior.r(tracker.b);
                    }
                    return;
                }
                case 18:
                    ((u6.d_2) this.target).t(true);
                    return;
                case 19: {
                    u6.k_2 dropdownDelegate = (u6.k_2) this.target;
                    // The popup state is read once, so t and m receive the same value.
                    boolean popupShowing = dropdownDelegate.h.isPopupShowing();
                    dropdownDelegate.t(popupShowing);
                    dropdownDelegate.m = popupShowing;
                    return;
                }
                case 20:
                    ((TextInputLayout) this.target).p_3.requestLayout();
                    return;
                case 21: {
                    la.b_2 exportResult = (la.b_2) this.target;
                    // Success only logs a debug line. On failure, b is read under lock d and
                    // turned into a reason string that starts as "unknown".
                    if (exportResult.b()) {
                        Log.d("OneSignalOtel", "OTEL export response received: success");
                    } else {
                        Throwable failure;
                        synchronized (exportResult.d) {
                            failure = exportResult.b;
                        }

                        String reason = "unknown";
                        if (failure != null) {
                            String message;
                            try {
                                // A class name that does not pass fb.p_2.b0 against the
                                // HttpExportException name uses the failure's message. It stays
                                // "unknown" when that message is null.
                                if (!fb.p_2.b0(failure.getClass().getName(), "FailedExportException$HttpExportException", false)) {
                                    message = failure.getMessage();
                                    if (message != null) {
                                        reason = message;
                                    }
                                } else {
                                    String body = null;
                                    // Reflection reads getResponse() and then statusCode(),
                                    // statusMessage() and responseBody(). Only a byte[] body is
                                    // decoded, using charset fb.a_2.a. A null response falls back
                                    // to the message.
                                    Object response = failure.getClass().getMethod("getResponse", (Class[]) null).invoke(failure, (Object[]) null);
                                    if (response != null) {
                                        Object statusCode = response.getClass().getMethod("statusCode", (Class[]) null).invoke(response, (Object[]) null);
                                        Object statusMessage = response.getClass().getMethod("statusMessage", (Class[]) null).invoke(response, (Object[]) null);
                                        Object responseBody = response.getClass().getMethod("responseBody", (Class[]) null).invoke(response, (Object[]) null);
                                        byte[] bodyBytes = responseBody instanceof byte[] ? (byte[]) responseBody : null;
                                        if (bodyBytes != null) {
                                            body = new String(bodyBytes, fb.a_2.a);
                                        }

                                        StringBuilder builder = new StringBuilder("status=").append(statusCode)
                                                .append(" message=").append(statusMessage);
                                        String bodyPart;
                                        // The body is appended only when it is non-null and
                                        // fb.i_2.v0 returns false for it. For example, status 500,
                                        // message Error and body xyz give "status=500
                                        // message=Error body=xyz".
                                        if (body != null && !fb.i_2.v0(body)) {
                                            bodyPart = " body=".concat(body);
                                        } else {
                                            bodyPart = "";
                                        }

                                        reason = builder.append(bodyPart).toString();
                                    } else {
                                        message = failure.getMessage();
                                        if (message != null) {
                                            reason = message;
                                        }
                                    }
                                }
                            } catch (Throwable error) {
                                // Any failure in the reflection, such as a missing method, falls
                                // back to the failure's own message.
                                message = failure.getMessage();
                                if (message != null) {
                                    reason = message;
                                }
                            }
                        }

                        Log.e("OneSignalOtel", "OTEL export response received: failed - " + reason, failure);
                    }
                    return;
                }
                case 22: {
                    Activity activity = (Activity) this.target;
                    // A finishing activity is left alone.
                    if (!activity.isFinishing()) {
                        Handler mainHandler = v1.c_2.g;
                        Method relaunchMethod = v1.c_2.f;
                        int sdkInt = Build.VERSION.SDK_INT;
                        // On API 28 and above, recreate is called directly.
                        if (sdkInt >= 28) {
                            activity.recreate();
                        } else {
                            boolean recreated = false;
                            // Below 28, the reflective path is tried only when v1.c_2.e or
                            // v1.c_2.d is non-null. On API 26 and 27, v1.c_2.f must also be
                            // non-null.
                            if ((sdkInt != 26 && sdkInt != 27 || relaunchMethod != null)
                                    && (v1.c_2.e != null || v1.c_2.d != null)) {
                                try {
                                    // Values read from the activity through v1.c_2.c and v1.c_2.b
                                    // must both be non-null; otherwise the plain recreate below
                                    // runs.
                                    Object token = v1.c_2.c.get(activity);
                                    if (token != null) {
                                        Object activityThread = v1.c_2.b.get(activity);
                                        if (activityThread != null) {
                                            Application application = activity.getApplication();
                                            v1.b_2 callbacks = new v1.b_2(activity);
                                            // The lifecycle callbacks are registered before the
                                            // relaunch, and an E1.a_2 carrying them and the token
                                            // is posted to mainHandler. The second post, with the
                                            // application and callbacks, sits in finally so it is
                                            // made even when the relaunch throws.
                                            application.registerActivityLifecycleCallbacks(callbacks);
                                            mainHandler.post(new E1.a_2(17, callbacks, token));
                                            boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
                                            try {
                                                if (needsRelaunch) {
                                                    // On API 26 and 27, the relaunch goes through the
                                                    // reflected method with the token and fixed null and
                                                    // false arguments. Other levels below 28 call
                                                    // recreate.
                                                    relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                mainHandler.post(new E1.a_2(18, application, callbacks));
                                            }
                                            recreated = true;
                                        }
                                    }
                                } catch (Throwable error) {
                                    // fall back to a plain recreate below
                                }
                            }
                            // recreated becomes true only after the reflective path completes. A
                            // failed check or a caught exception leaves it false and falls through
                            // to recreate.
                            if (!recreated) {
                                activity.recreate();
                            }
                        }
                    }
                    return;
                }
                case 23:
                    decrementLatch();
                    return;
                default:
                    ((o_2) this.target).i();
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
}
