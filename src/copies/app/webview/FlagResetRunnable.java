/*
 * Runnable that clears one of its ScrollHandler's two lock flags. Kind 0 resets locked, and any
 * other kind resets secondaryLocked.
 */
package app.webview;

public final class FlagResetRunnable implements Runnable {
    public final int kind;
    public final ScrollHandler owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.locked = false;
                return;
            default:
                this.owner.secondaryLocked = false;
        }
    }

    /**
     * The argument order differs from the field order: the owner comes first here, then kind.
     */
    public FlagResetRunnable(ScrollHandler scrollHandler, int i) {
        this.kind = i;
        this.owner = scrollHandler;
    }
}
