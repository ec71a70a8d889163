/*
 * Both kinds take the argument as a Number, call items.get with its int value and return null. The
 * only observable effect is an exception from the cast or from get on an out-of-range index.
 */
package app.dispatch2;

import java.util.List;

public final class ListItemGetter implements Xa.c_2 {
    public final int kind;
    public final List items;

    public ListItemGetter(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                int position = ((Number) obj).intValue();
                this.items.get(position);
                return null;
            }
            default: {
                int index = ((Number) obj).intValue();
                this.items.get(index);
                return null;
            }
        }
    }
}
