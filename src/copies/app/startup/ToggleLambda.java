/*
 * Composable callback that redraws the title bar with the captured title, controller and
 * percentage.
 */
package app.startup;

import app.webview.WebViewController;

public final class ToggleLambda implements Xa.e_2 {
    public final int $t;
    public final String $title;
    public final WebViewController $controller;
    public final float $pct;

    public ToggleLambda(String str, WebViewController webViewController, float f3, int i4, int i5) {
        this.$t = i5;
        this.$title = str;
        this.$controller = webViewController;
        this.$pct = f3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$t;
        V.G_2 composer = (V.G_2) obj;
        // Both cases make the same titleBar call with a changed value of D(1), so $t does not
        // change what is drawn.
        switch (i) {
            case 0: {
                int changed = V.q_2.D(1);
                StartupKt.titleBar(this.$title, this.$controller, this.$pct, composer, changed);
                break;
            }
            default: {
                int changed = V.q_2.D(1);
                StartupKt.titleBar(this.$title, this.$controller, this.$pct, composer, changed);
                break;
            }
        }
        return Ha.D_2.a;
    }
}
