// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    /** Loads nothing: the callback hears that the load failed. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Fails at once, within the call; the SDK loads asynchronously.
        AdLoadCallback.fail(callback);
    }

    public abstract void show(Activity activity);
}
