/*
 * Runs one of three small UI jobs on the captured target, chosen by kind. Kind 0 enables a
 * BottomBarState, kind 7 restores a WebView controller's saved vertical scroll and marks it
 * restored, and kind 8 stretches a WebView to its parent's height. Each case casts target, so kind
 * and target must agree. Any other kind throws IllegalArgumentException, and every Throwable
 * leaves run unchanged through sneakyThrow.
 */
package app.dispatch2;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.bottombar.BottomBarState;
import app.client.WebViewClientImpl;

import app.webview.WebViewController;

public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;

    /**
     * Nothing is checked here; a wrong kind or target fails only when run executes.
     */
    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The cast to T is erased at run time, so a checked Throwable passes through run(), which
     * declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    BottomBarState state = (BottomBarState) this.target;
                    state.setEnabled(true);
                    return;
                }
                case 7: {
                    WebViewClientImpl client = (WebViewClientImpl) this.target;
                    WebViewController controller = client.getOwner();
                    View contentView = controller.getContentView();
                    if (contentView != null) {
                        contentView.scrollTo(0, controller.savedScrollY);
                    }

                    // The flag is set even when getContentView returned null and no scroll
                    // happened.
                    controller.scrollRestored = true;
                    return;
                }
                case 8: {
                    WebView webView = (WebView) this.target;
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    // The params must be set again for the new height to apply.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webView.setLayoutParams(params);
                    return;
                }
                // The library kinds are in src/copies.
                default:
                    // For example, kind 3 throws with the message "DeferredTask kind 3".
                    throw new IllegalArgumentException("DeferredTask kind " + this.kind);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
}
