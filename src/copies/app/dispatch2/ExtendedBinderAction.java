/*
 * Calls MainScreen.itemList with every captured argument and the given composer each time it is
 * invoked. The int passed on is q_2.D applied to payload with bit 0 set.
 */
package app.dispatch2;

import Ha.D_2;

import V.G_2;
import V.q_2;

import com.evrodex.MainActivity;

import java.util.List;

import app.web.support.MainScreen;

public final class ExtendedBinderAction implements Xa.e_2 {
    public final List items;
    public final String tag;
    public final String label;
    public final MainActivity activity;
    public final ConfigurationHolder callback;
    public final MainActivity entity;
    public final int mode;
    public final Xa.c_2 listener;
    public final int payload;
    public final Xa.a_2 onDone;

    public ExtendedBinderAction(List items, String tag, String label, ConfigurationHolder callback, int mode, MainActivity activity, MainActivity entity, Xa.c_2 listener, Xa.a_2 onDone, int payload) {
        this.items = items;
        this.tag = tag;
        this.label = label;
        this.callback = callback;
        this.mode = mode;
        this.activity = activity;
        this.entity = entity;
        this.listener = listener;
        this.onDone = onDone;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        G_2 composer = (G_2) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only cast and dereferenced above, so a null or non-Integer
        // argument throws there. payload | 1 forces bit 0, so payload 6 becomes 7 before q_2.D.
        int nextMode = q_2.D(this.payload | 1);
        MainScreen.itemList(
                this.items,
                this.tag,
                this.label,
                this.callback,
                this.mode,
                this.activity,
                this.entity,
                this.listener,
                this.onDone,
                composer,
                nextMode
        );
        return D_2.a;
    }
}
