/*
 * Coroutine body that reads the nav bar colour from the app config and stores it on the
 * controller, in both lastUrl and the pendingUrl state. It then applies the theme and finishes
 * without suspending.
 */
package app.startup;

import app.config.NavBarItems;

import app.webview.WebViewController;

public final class ThemeColorCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final WebViewController $controller;

    public ThemeColorCoroutine(WebViewController webViewController, Ma.c_2 continuation) {
        super(2, continuation);
        this.$controller = webViewController;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new ThemeColorCoroutine(this.$controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ThemeColorCoroutine coroutine = (ThemeColorCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        WebViewController webViewController = this.$controller;
        NavBarItems navBarItems = webViewController.getAppConfig().navBarItems;
        // When navBarItems or its color is null, both fields get "#ffffff"; with a color of
        // "#123456", both get "#123456".
        String fallback = "#ffffff";
        String str;
        if (navBarItems == null || (str = navBarItems.color) == null) {
            str = "#ffffff";
        }
        webViewController.lastUrl = str;
        V.h0_2 colorState = webViewController.pendingUrl;
        NavBarItems navBarItems2 = webViewController.getAppConfig().navBarItems;
        if (navBarItems2 != null) {
            String color = navBarItems2.color;
            if (color != null) {
                fallback = color;
            }
        }
        // Both fields are set before applyTheme runs, so the controller already holds the new
        // colour when it is called.
        colorState.setValue(fallback);
        StartupKt.applyTheme(webViewController);
        return Ha.D_2.a;
    }
}
