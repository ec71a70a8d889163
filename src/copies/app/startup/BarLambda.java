/*
 * Composable callback that redraws the toolbar: invoke casts its first argument to the composer
 * V.G_2 and passes the four captured values to StartupKt.toolbar, ignoring its second argument.
 */
package app.startup;

public final class BarLambda implements Xa.e_2 {
    public final String $title;
    public final boolean $visible;
    public final String $subtitle;
    public final float $elevation;

    public BarLambda(String str, boolean z, String str2, float f3, int i) {
        this.$title = str;
        this.$visible = z;
        this.$subtitle = str2;
        this.$elevation = f3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.G_2 composer = (V.G_2) obj;
        // The changed value always comes from the fixed constant 3079, whatever the caller passes.
        int changed = V.q_2.D(3079);
        StartupKt.toolbar(this.$title, this.$visible, this.$subtitle, this.$elevation, composer, changed);
        return Ha.D_2.a;
    }
}
