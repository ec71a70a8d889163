package app.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Releases the splash video's player when its screen leaves the composition. */
class PlayerEffectResult(private val kind: Int, private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        // A released player cannot be used again, so a new composition needs its own player.
        player.release()
    }
}
