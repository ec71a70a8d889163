/*
 * Applies a boolean setting to the WebViewController held by a JsCallback, picked by mode. Mode 0
 * turns the WebView's built-in zoom on or off, and any other mode enables or disables the
 * controller's navigator. Each WebView step fetches the view again and skips the setting when the
 * view or its settings are null.
 */
package app.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public final class ZoomControlTask implements Runnable {
    // 0 switches the zoom controls, any other value the navigator state
    public final int mode;
    public final JsCallback jsCallback;
    public final boolean enabled;

    public ZoomControlTask(boolean enabled, JsCallback jsCallback, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.jsCallback = jsCallback;
    }

    private void applyZoomControls() {
        if (enabled) {
            // When enabled, pinch zoom is turned on while the on-screen zoom buttons stay hidden.
            WebView web = jsCallback.webViewController.getWebView();
            if (web != null) {
                WebSettings webSettings = web.getSettings();
                if (webSettings != null) {
                    webSettings.setBuiltInZoomControls(true);
                }
            }
            // The view is fetched again rather than reused, so each setting does its own null
            // checks.
            WebView web2 = jsCallback.webViewController.getWebView();
            if (web2 != null) {
                WebSettings webSettings2 = web2.getSettings();
                if (webSettings2 != null) {
                    webSettings2.setDisplayZoomControls(false);
                }
            }
        } else {
            // When disabled, built-in zoom is turned off. The display flag is set to true, but
            // WebView shows zoom controls only while built-in zoom is on.
            WebView web3 = jsCallback.webViewController.getWebView();
            if (web3 != null) {
                WebSettings webSettings3 = web3.getSettings();
                if (webSettings3 != null) {
                    webSettings3.setBuiltInZoomControls(false);
                }
            }
            WebView web4 = jsCallback.webViewController.getWebView();
            if (web4 != null) {
                WebSettings webSettings4 = web4.getSettings();
                if (webSettings4 != null) {
                    webSettings4.setDisplayZoomControls(true);
                }
            }
        }
    }

    private void applyNavigatorState() {
        if (enabled) {
            // The navigator's enabled state simply follows the enabled flag.
            jsCallback.webViewController.navigator.setEnabled(true);
        } else {
            jsCallback.webViewController.navigator.setEnabled(false);
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                applyZoomControls();
                return;
            default:
                applyNavigatorState();
                return;
        }
    }
}
