// Stand-in for androidx.webkit (not served in this build): the members the app calls. No WebView
// provider here reports any feature, so isFeatureSupported answers false and callers skip it.
package androidx.webkit;

public final class WebViewFeature {
    public static final String WEB_AUTHENTICATION = "WEB_AUTHENTICATION";

    private WebViewFeature() {}

    public static boolean isFeatureSupported(String feature) {
        // Always false; the library asks the WebView provider.
        return false;
    }
}
