/*
 * Renders one list entry for a lazily built list of items. invoke receives a column scope, an
 * index, a composer and change flags. It fills in the missing flag bits, then either emits
 * MainScreen.item for the NavItem at that index or calls composer.R(). The action handed to the
 * item comes from the composer's slot. A new p_2 built from onDone and secondaryState replaces it
 * only when onDone has changed or the slot holds V.k_2.a, so later passes reuse the cached
 * instance.
 */
package app.dispatch2;

import Ha.D_2;

import Hb.p_2;

import V.G_2;
import V.Y_2;

import com.evrodex.MainActivity;

import java.util.List;

import model.NavItem;

import app.web.support.MainScreen;

public final class ComposableContentLambda implements Xa.g_2 {
    public final MainActivity activity;
    public final List items;
    public final Y_2 primaryState;
    public final Y_2 secondaryState;
    public final String tag;
    public final Xa.c_2 listener;
    public final String label;
    public final Xa.a_2 onDone;

    public ComposableContentLambda(List items, String tag, String label, MainActivity activity, Xa.c_2 listener, Xa.a_2 onDone, Y_2 primaryState, Y_2 secondaryState) {
        this.items = items;
        this.tag = tag;
        this.label = label;
        this.activity = activity;
        this.listener = listener;
        this.onDone = onDone;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        J.i_2 col = (J.i_2) obj;
        int index = ((Number) obj2).intValue();
        G_2 composer = (G_2) obj3;
        int flags = ((Number) obj4).intValue();
        // When neither bit of mask 6 is set, they are filled in with 4 if composer.f(col) returns
        // true and 2 otherwise. The next step does the same for index with mask 48 and the values
        // 32 and 16.
        if ((flags & 6) == 0) {
            flags |= composer.f(col) ? 4 : 2;
        }
        if ((flags & 48) == 0) {
            flags |= composer.d(index) ? 32 : 16;
        }
        // The body runs only when composer.O returns true for bit 0 and for whether flags & 147
        // differs from 146. For example, flags 2 | 16 = 18 gives 18 & 147 = 18, which is not 146,
        // so true is passed.
        if (composer.O(flags & 1, (flags & 147) != 146)) {
            NavItem item = (NavItem) this.items.get(index);
            composer.W(-1341369142);
            // primaryState is read on every pass that reaches here, and its value becomes
            // MainScreen.item's enabled argument.
            boolean enabled = ((Boolean) this.primaryState.getValue()).booleanValue();
            boolean changed = composer.f(this.onDone);
            Object curValue = composer.L();
            // The cached action is rebuilt when composer.f(onDone) reports a change or the slot
            // still holds V.k_2.a. The new value is stored back with h0 so the next pass finds it.
            if (changed || curValue == V.k_2.a) {
                curValue = new p_2(this.onDone, this.secondaryState, 1);
                composer.h0(curValue);
            }
            Xa.a_2 action = (Xa.a_2) curValue;
            MainScreen.item(item, this.tag, this.label, this.activity, this.listener, enabled, action, composer, 0);
            // composer.W at the start of this branch and composer.p(false) here bracket the item
            // call; the else branch calls neither.
            composer.p(false);
        } else {
            composer.R();
        }
        return D_2.a;
    }
}
