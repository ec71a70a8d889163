/*
 * Coroutine body that maps a SecondaryNavConfig onto the owner's visible flow. The config arrives
 * as invoke's first argument and create stores it in state. invokeSuspend then writes true only
 * when config.navItems has a non-null, non-empty entries list. A null config leaves visible
 * unchanged, and invoke runs the body once on a fresh instance and returns Unit without
 * suspending.
 */
package app.dispatch2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.config.NavItems;
import app.config.SecondaryNavConfig;

import app.bottombar.BottomBarState;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class StateUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BottomBarState owner;
    public Object state;

    public StateUpdateCoroutine(BottomBarState owner, Continuation c) {
        super(2, c);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        StateUpdateCoroutine coroutine = new StateUpdateCoroutine(this.owner, completion);
        // create is the only place state is set, so the body must run on the instance create
        // returns, as invoke does.
        coroutine.state = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // A value that is not a SecondaryNavConfig throws ClassCastException here; null passes and
        // leads to no update.
        StateUpdateCoroutine coroutine = (StateUpdateCoroutine) this.create((SecondaryNavConfig) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SecondaryNavConfig config = (SecondaryNavConfig) this.state;
        // A failed result throws here, before visible is written.
        ResultKt.throwOnFailure(result);
        if (config != null) {
            MutableStateFlow<Boolean> visible = this.owner.getVisible();
            NavItems navItems = config.navItems;
            // navItems null gives false, an empty or null entries list gives false, and entries of
            // size 3 gives true.
            Boolean shouldShow = navItems != null ? navItems.entries != null && navItems.entries.size() > 0 : false;
            visible.setValue(shouldShow);
        }
        return Unit.INSTANCE;
    }
}
