package app.dispatch2;

import Ha.D_2;

/**
 * Runs one of two flag writes, picked by the kind given at construction; every result returns the
 * shared unit value.
 */
public final class FlagSetterAction implements Xa.a_2 {
    public final int kind;
    public final ConfigurationHolder target;

    public FlagSetterAction(ConfigurationHolder owner, int i) {
        this.kind = i;
        this.target = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.target.setEnabled(true);
                break;
            // Any kind other than 0 clears the flag, so new kinds turn it off unless given a case.
            default:
                this.target.setEnabled(false);
                break;
        }
        return D_2.a;
    }
}
