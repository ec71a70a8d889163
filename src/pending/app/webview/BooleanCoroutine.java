package app.webview;

public final class BooleanCoroutine extends Oa.i_2 implements Xa.e_2 {


    public boolean value;

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        // The first argument must be a non-null Boolean, otherwise unboxing throws.
        Boolean bool = (Boolean) obj;
        BooleanCoroutine liveDataHelper = new BooleanCoroutine(2, continuation);
        liveDataHelper.value = bool.booleanValue();
        return liveDataHelper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // Each call gets its own instance holding the value, so concurrent calls do not share
        // state.
        BooleanCoroutine liveDataHelper = (BooleanCoroutine) create(Boolean.valueOf(booleanValue), (Ma.c_2) obj2);
        return liveDataHelper.invokeSuspend(Ha.D_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // Simply returns the captured value, boxed.
        return Boolean.valueOf(this.value);
    }

    public BooleanCoroutine(int i, Ma.c_2 continuation) {
        super(i, continuation);
    }
}
