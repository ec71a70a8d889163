/*
 * Wraps an ExoPlayer in a Function1 whose kind selects the work. Kind 0 ignores its argument and
 * returns PlayerEffectResult(7, player). Any other kind expects a Context and returns a
 * FrameLayout holding one full-size SurfaceView. That view's holder reports to a
 * VideoSurfaceCallback for the player.
 */
package app.startup

import android.content.Context
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.exoplayer.ExoPlayer
import app.effects.PlayerEffectResult

class PlayerViewFactory(
    val player: ExoPlayer,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> PlayerEffectResult(7, player)
        else -> {
            val ctx = p1 as Context
            val group: ViewGroup = FrameLayout(ctx)
            val surface: SurfaceView = SurfaceView(ctx).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )

                // The callback is registered before the view is attached, so it receives the
                // surface's creation.
                holder.addCallback(VideoSurfaceCallback(player))
            }
            group.addView(surface)
            group
        }
    }
}
