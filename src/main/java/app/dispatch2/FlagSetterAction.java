/*
 * No-argument function that sets the enabled flag of a BottomBarState and returns Unit. Kind 0
 * enables it, and any other kind, including negative ones, disables it.
 */
package app.dispatch2;

import app.bottombar.BottomBarState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetterAction implements Function0<Object> {
    public final int kind;
    public final BottomBarState target;

    /**
     * The owner comes first and the kind second.
     */
    public FlagSetterAction(BottomBarState owner, int kind) {
        this.kind = kind;
        this.target = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.target.setEnabled(true);
                break;
            default:
                this.target.setEnabled(false);
                break;
        }
        return Unit.INSTANCE;
    }
}
