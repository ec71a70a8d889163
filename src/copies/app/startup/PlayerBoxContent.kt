/*
 * A three-argument composable body that makes a PlayerViewFactory of kind 1 for the player. It
 * keeps that factory through composer.h0 until composer.h reports a different player. It then
 * passes the factory to k1.l.b together with G.i_2.d(G.j0_2.c, size). The third argument's change
 * bits decide, through composer.O, whether this runs or composer.R is called.
 */
package app.startup

import androidx.media3.exoplayer.ExoPlayer

class PlayerBoxContent(
    val player: ExoPlayer,
    val size: Float,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as V.G_2
        val changed = p3 as Int
        if (composer.O(changed and 1, (changed and 0x11) != 16)) {
            val playerChanged = composer.h(player)
            var factory = composer.L()
            if (playerChanged || factory === V.k_2.a) {
                factory = PlayerViewFactory(player, 1)
                composer.h0(factory)
            }
            k1.l.b(factory as Function1<Any?, Any?>, G.i_2.d(G.j0_2.c, size), null, composer, 0, 4)
        } else {
            composer.R()
        }
        return Unit
    }
}
