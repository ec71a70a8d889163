/*
 * Runnable that, for either kind, checks the owner's delegate for null by calling getClass on it.
 */
package app.webview;

public final class NullCheckRunnable implements Runnable {
    public final int kind;
    public final WebChromeHandler owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The getClass result is discarded. Its only effect is a NullPointerException when
                // delegate is null.
                this.owner.delegate.getClass();
                return;
            default:
                this.owner.delegate.getClass();
        }
    }

    public NullCheckRunnable(WebChromeHandler webChromeHandler, String str, int i) {
        this.kind = i;
        this.owner = webChromeHandler;
    }

}
