/*
 * Composable callback that redraws the screen content by handing the captured controller, int
 * value and modifier to StartupKt.screenContent.
 */
package app.startup;

import app.webview.WebViewController;

public final class RenderLambda implements Xa.e_2 {
    public final WebViewController $controller;
    public final int $this_unsafeFlow;
    public final m0.l modifier;
    public final int $this_unsafeFlow$inlined;

    public RenderLambda(WebViewController webViewController, int i3, m0.l modifier, int i4) {
        this.$controller = webViewController;
        this.$this_unsafeFlow = i3;
        this.modifier = modifier;
        this.$this_unsafeFlow$inlined = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.G_2 composer = (V.G_2) obj;
        // $this_unsafeFlow$inlined, not $this_unsafeFlow, feeds the changed value, with its lowest
        // bit forced on.
        int changed = V.q_2.D(this.$this_unsafeFlow$inlined | 1);
        StartupKt.screenContent(this.$controller, this.$this_unsafeFlow, this.modifier, composer, changed);
        return Ha.D_2.a;
    }
}
