// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}

    /** Reports that no ad could be loaded. */
    public static void fail(AdLoadCallback<?> callback) { callback.onAdFailedToLoad(LoadAdError.notServed()); }
}
