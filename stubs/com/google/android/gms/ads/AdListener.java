// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
