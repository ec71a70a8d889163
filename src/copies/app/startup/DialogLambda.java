/*
 * Composable callback with two modes chosen by the constructor. The String constructor sets $t to
 * 0, and invoke then draws StartupKt.header. The callback constructor sets $t to 1, and invoke
 * then wraps that content with ContentWrapperKt.contentWrapper.
 */
package app.startup;

import app.ui.ContentWrapperKt;

public final class DialogLambda implements Xa.e_2 {
    public final int $t;
    /**
     * Holds a String when $t is 0 and an Xa.e_2 otherwise; the casts in invoke rely on this
     * pairing, so a mismatch throws ClassCastException.
     */
    public final Object payload;
    public final boolean $isTablet;

    public DialogLambda(boolean z, Xa.e_2 biCallback, int i) {
        this.$t = 1;
        this.$isTablet = z;
        this.payload = biCallback;
    }

    public DialogLambda(String str, boolean z, int i) {
        this.$t = 0;
        this.payload = str;
        this.$isTablet = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$t) {
            case 0: {
                String text = (String) this.payload;
                V.G_2 composer = (V.G_2) obj;
                int changed = V.q_2.D(1);
                StartupKt.header(text, this.$isTablet, composer, changed);
                break;
            }
            // Any $t other than 0 lands here, and only the callback constructor sets such a value
            // (1).
            default: {
                Xa.e_2 content = (Xa.e_2) this.payload;
                V.G_2 composer2 = (V.G_2) obj;
                int changed = V.q_2.D(1);
                ContentWrapperKt.contentWrapper(this.$isTablet, content, composer2, changed);
                break;
            }
        }
        return Ha.D_2.a;
    }
}
