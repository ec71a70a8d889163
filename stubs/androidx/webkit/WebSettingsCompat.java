// Stand-in for androidx.webkit (not served in this build): the members the app calls. Like the
// library on a WebView without the feature, it refuses with UnsupportedOperationException.
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    public static final int WEB_AUTHENTICATION_SUPPORT_NONE = 0;
    public static final int WEB_AUTHENTICATION_SUPPORT_FOR_APP = 1;

    private WebSettingsCompat() {}

    public static void setWebAuthenticationSupport(WebSettings settings, int support) {
        // Always throws; the library throws only when unsupported.
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
