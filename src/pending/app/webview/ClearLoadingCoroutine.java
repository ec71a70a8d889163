package app.webview;

public final class ClearLoadingCoroutine extends Oa.i_2 implements Xa.e_2 {

    public final JsCallback model;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new ClearLoadingCoroutine(this.model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearLoadingCoroutine) create((ib.w_2) obj, (Ma.c_2) obj2)).invokeSuspend(Ha.D_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // The loading flag is always cleared first, whatever happens next.
        this.model.host.navigator.loadingState.setValue(Boolean.FALSE);
        // Returns unit when scroll info exists and null otherwise, so callers can tell the two
        // apart.
        if (this.model.host.scrollInfo != null) {
            return Ha.D_2.a;
        }
        return null;
    }

    public ClearLoadingCoroutine(JsCallback jsCallback, Ma.c_2 continuation) {
        super(2, continuation);
        this.model = jsCallback;
    }

}
