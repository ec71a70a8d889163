/*
 * Coroutine body that calls StartupKt.initWeb on the captured controller once and finishes without
 * suspending.
 */
package app.startup;

import app.webview.WebViewController;

public final class InitWebCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final WebViewController $controller;

    public InitWebCoroutine(WebViewController webViewController, Ma.c_2 continuation) {
        super(2, continuation);
        this.$controller = webViewController;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new InitWebCoroutine(this.$controller, continuation);
    }

    /**
     * Builds a fresh instance bound to the given continuation and runs its body at once, so each
     * call runs initWeb again.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        InitWebCoroutine coroutine = (InitWebCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        StartupKt.initWeb(this.$controller);
        return Ha.D_2.a;
    }
}
