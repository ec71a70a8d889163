// STAND-IN for Google Mobile Ads (play-services-ads, not served here): only the members the app calls.
// It loads no ad: every load reports failure through the callback the app gave.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) { this.code = code; this.message = message; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    @Override public String toString() { return "LoadAdError(" + code + ", " + message + ")"; }

    static LoadAdError notServed() { return new LoadAdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.NOT_SERVED); }
}
