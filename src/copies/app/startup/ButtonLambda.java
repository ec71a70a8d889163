/*
 * Composable callback that redraws a label by passing the captured id, text and flag, plus $shape
 * last, to StartupKt.label with the given composer.
 */
package app.startup;

public final class ButtonLambda implements Xa.e_2 {
    public final int $id;
    public final String $label;
    public final boolean $last;
    public final int $progress;
    public final int $shape;

    public ButtonLambda(int i, String str, boolean z, int i3, int i4) {
        this.$id = i;
        this.$label = str;
        this.$last = z;
        this.$progress = i3;
        this.$shape = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.G_2 composer = (V.G_2) obj;
        // OR-ing 1 into $progress forces its lowest bit on before V.q_2.D; for example 4 becomes
        // 5, while 5 stays 5.
        int changed = V.q_2.D(this.$progress | 1);
        StartupKt.label(this.$id, this.$label, this.$last, composer, changed, this.$shape);
        return Ha.D_2.a;
    }
}
