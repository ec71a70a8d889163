// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width, height;

    public AdSize(int width, int height) { this.width = width; this.height = height; }
}
