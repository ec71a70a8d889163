package app.webview;

import app.ui.Holder;

public final class ProcessCoroutine extends Oa.i_2 implements Xa.e_2 {


    public final Holder host;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new ProcessCoroutine(this.host, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ProcessCoroutine processCoroutine = (ProcessCoroutine) create((ib.w_2) obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        // Runs synchronously; the process step finishes before unit is returned.
        processCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // A static call that takes the holder as its argument.
        Holder.process(this.host);
        return Ha.D_2.a;
    }

    public ProcessCoroutine(Holder holder, Ma.c_2 continuation) {
        super(2, continuation);
        this.host = holder;
    }

}
