/*
 * Calls MainScreen.content with the captured activity, consumedId, affectedItem, mode, callback
 * and listener each time it is invoked with a composer and an Integer.
 */
package app.dispatch2;

import Ha.D_2;

import V.G_2;
import V.q_2;

import com.evrodex.MainActivity;

import app.web.support.MainScreen;

public final class ContextBinderAction implements Xa.e_2 {
    public final MainActivity activity;
    public final int consumedId;
    public final MainActivity affectedItem;
    public final int mode;
    public final ConfigurationHolder callback;
    public final Xa.c_2 listener;

    public ContextBinderAction(MainActivity activity, int consumedId, MainActivity affectedItem, int mode, ConfigurationHolder callback, Xa.c_2 listener, int i) {
        this.activity = activity;
        this.consumedId = consumedId;
        this.affectedItem = affectedItem;
        this.mode = mode;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        G_2 composer = (G_2) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only cast and dereferenced above, so a null or non-Integer
        // argument fails there. Its value is not used; the int passed on is q_2.D(32769).
        int changed = q_2.D(32769);
        MainScreen.content(
                this.activity,
                this.consumedId,
                this.affectedItem,
                this.mode,
                this.callback,
                this.listener,
                composer,
                changed
        );
        return D_2.a;
    }
}
