/*
 * Adapts three different calls to one two-argument callback, chosen by kind. Each branch casts
 * first, second and third to the types its kind expects and casts p1 to V.G_2. It then forwards
 * them with the shared tab and a value from V.q_2.D. Every branch returns Ha.D_2.a.
 */
package app.startup;

import app.config.BannerConfig;
import app.config.NavTopBarItems;

import app.webview.WebViewController;

import com.evrodex.MainActivity;

import dialog.TextDialog;

import ui.ComposeUtils;

public final class ActionLambda implements Xa.e_2 {
    public final int kind;
    public final WebViewController tab;
    /**
     * The type depends on kind: NavTopBarItems for 0, BannerConfig for 1, String otherwise. A
     * mismatch is not caught at construction and only fails with ClassCastException when invoke
     * runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionLambda(WebViewController tab, Object first, Object second, Object third, int flags, int kind) {
        this.kind = kind;
        this.tab = tab;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                NavTopBarItems navItems = (NavTopBarItems) first;
                MainActivity activity = (MainActivity) second;
                Xa.c_2 callback = (Xa.c_2) third;
                V.G_2 composer = (V.G_2) p1;
                ((Integer) p2).intValue();
                int changed = V.q_2.D(65);
                Logger.logNavigation(tab, navItems, activity, callback, composer, changed);
                break;
            }
            case 1: {
                BannerConfig banner = (BannerConfig) first;
                MainActivity activity = (MainActivity) second;
                Xa.c_2 callback = (Xa.c_2) third;
                V.G_2 composer = (V.G_2) p1;
                ((Integer) p2).intValue();
                int changed = V.q_2.D(65);
                ComposeUtils.renderBanner(tab, banner, activity, callback, composer, changed);
                break;
            }
            // Any kind other than 0 and 1 lands here, so all three slots must hold strings.
            default: {
                String firstText = (String) first;
                String secondText = (String) second;
                String thirdText = (String) third;
                V.G_2 composer = (V.G_2) p1;
                ((Integer) p2).intValue();
                int changed = V.q_2.D(1);
                TextDialog.show(tab, firstText, secondText, thirdText, composer, changed);
                break;
            }
        }
        return Ha.D_2.a;
    }
}
