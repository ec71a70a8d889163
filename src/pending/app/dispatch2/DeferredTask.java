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

/**
 * One Runnable for many small deferred jobs; kind picks the job and target holds its object, cast
 * to the type that case expects.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;

    /**
     * Counts the latch down one step under its lock: above zero it waits, at zero it releases, and
     * below zero it records an IllegalStateException instead of releasing.
     */
    private void decrementLatch() {
        v2.e_2 latch = (v2.e_2) this.target;
        synchronized (latch.a) {
            // Once m is set, further calls leave the count unchanged.
            if (latch.m) return;
            long cur = --latch.l;
            if (cur > 0L) {
                return;
            } else if (cur < 0L) {
                IllegalStateException ex = new IllegalStateException();
                synchronized (latch.a) {
                    latch.n = ex;
                }
                return;
            } else {
                latch.a();
            }
        }
    }

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Logger overload always picks kind 21; the second argument is ignored.
     */
    public DeferredTask(la.b_2 logger, u8.a_2 unused) {
        this.kind = 21;
        this.target = logger;
    }

    /**
     * Player overload always picks kind 10; the int is ignored.
     */
    public DeferredTask(F_2 player, int unused) {
        this.kind = 10;
        this.target = player;
    }

    /**
     * This overload picks kind 11 and keeps only the message; the player is not kept.
     */
    public DeferredTask(F_2 player, b0_2 message) {
        this.kind = 11;
        this.target = message;
    }

    /**
     * Rethrows a checked throwable unwrapped, since run() cannot declare it.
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
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
}
