package app.startup;

import S.c1_2;

/**
 * Coroutine whose only job is to start AwaitFirstStepJob in the given scope.
 */
public final class LaunchCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final ib.w_2 $scope;
    public final c1_2 $view;

    public LaunchCoroutine(ib.w_2 coroutineScope, c1_2 view, Ma.c_2 continuation) {
        super(2, continuation);
        this.$scope = coroutineScope;
        this.$view = view;
    }

    @Override
    public final Ma.c_2 create(Object obj, Ma.c_2 continuation) {
        return new LaunchCoroutine(this.$scope, this.$view, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LaunchCoroutine coroutine = (LaunchCoroutine) create(obj, (Ma.c_2) obj2);
        Ha.D_2 unit = Ha.D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Na.a_2 coroutineSingletons = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // The child is started in $scope rather than here, so its life is tied to that scope and
        // not to this coroutine.
        ib.y_2.u(this.$scope, null, null, new AwaitFirstStepJob(this.$view, null), 3);
        return Ha.D_2.a;
    }
}
