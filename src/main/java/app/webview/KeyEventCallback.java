/*
 * Receives the page's answer to a key check, then routes one key press. A "true" answer first
 * calls handleKeyEvent with the key name in the page and then sends a key-down event to the
 * WebView. A keyCode of -1 shows a toast instead, and otherwise only the key-down event is sent.
 */
package app.webview;

import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

public final class KeyEventCallback implements ValueCallback<String> {
    public final KeyEventHandler owner;
    public final String key;
    public final int keyCode;

    @Override
    public final void onReceiveValue(String value) {
        WebViewController controller = this.owner.dataObject;

        // evaluateJavascript returns JSON-encoded results, so a boolean true arrives as "true". A
        // string "true" arrives with quotes and takes the other branches, as does a null.
        boolean isTrue = "true".equals(value);

        if (isTrue) {
            // The WebView is fetched again before each use, and a missing WebView skips that step
            // without failing.
            WebView webView = controller.getWebView();
            if (webView != null) {
                webView.evaluateJavascript("handleKeyEvent('" + this.key + "')", null);
            }

            WebView webView2 = controller.getWebView();
            if (webView2 != null) {
                webView2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, this.keyCode));
            }

        } else if (this.keyCode == -1) {
            Toast.makeText(controller.appContext, "Media Player not working", Toast.LENGTH_SHORT).show();

        } else {
            WebView webView3 = controller.getWebView();
            if (webView3 != null) {
                webView3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, this.keyCode));
            }
        }
    }

    public KeyEventCallback(KeyEventHandler owner, String key, int keyCode) {
        this.owner = owner;
        this.key = key;
        this.keyCode = keyCode;
    }
}
