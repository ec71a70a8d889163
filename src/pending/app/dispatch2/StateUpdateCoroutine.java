package app.dispatch2;

import Ha.D_2;

import app.config.NavItems;
import app.config.SecondaryNavConfig;

import lb.Z_2;

/**
 * Coroutine that shows the secondary nav only when the config has at least one nav item.
 */
public final class StateUpdateCoroutine extends Oa.i_2 implements Xa.e_2 {
    public final ConfigurationHolder owner;
    public Object state;

    public StateUpdateCoroutine(ConfigurationHolder owner, Ma.c_2 c) {
        super(2, c);
        this.owner = owner;
    }

    @Override
    public final Ma.c_2 create(Object value, Ma.c_2 completion) {
        StateUpdateCoroutine coroutine = new StateUpdateCoroutine(this.owner, completion);
        // Incoming config is stored for invokeSuspend to read.
        coroutine.state = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StateUpdateCoroutine coroutine = (StateUpdateCoroutine) this.create((SecondaryNavConfig) obj, (Ma.c_2) obj2);
        D_2 unit = D_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SecondaryNavConfig config = (SecondaryNavConfig) this.state;
        Na.a_2 suspended = Na.a_2.COROUTINE_SUSPENDED;
        D5.a_2.K(obj);
        // A null config leaves the current visibility unchanged.
        if (config != null) {
            Z_2 previewList = this.owner.secondaryNavVisible;
            NavItems navItems = config.navItems;
            // A missing or empty item list gives false.
            Boolean shouldShow = navItems != null ? navItems.items != null && navItems.items.size() > 0 : false;
            previewList.getClass();
            previewList.h(null, shouldShow);
        }
        return D_2.a;
    }
}
