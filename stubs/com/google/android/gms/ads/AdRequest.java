// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final String NOT_SERVED = "Google Mobile Ads is not part of this build";

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
