package app.startup;

import app.webview.WebViewController;

/**
 * Coroutine that hides the splash only if the flag is true at the moment it runs.
 */
public final class FlagCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final WebViewController $webState;
    public final V.Y_2 $flag$delegate;

    public FlagCoroutine(WebViewController webViewController, V.Y_2 mutableState, Ma.c_2 continuation) {
        super(2, continuation);
        this.$webState = webViewController;
        this.$flag$delegate = mutableState;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new FlagCoroutine(this.$webState, this.$flag$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FlagCoroutine flagCoroutine = (FlagCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        flagCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // A false flag does nothing and later changes are not watched; the caller has to relaunch
        // this.
        if ((Boolean) this.$flag$delegate.getValue()) {
            StartupKt.hideSplash(this.$webState);
        }
        return Ha.D_2.a;
    }
}
