/*
 * Ties an optional ExoPlayer's video output to a surface's lifetime. The player attaches and
 * starts playing on creation, reattaches on change and detaches on destruction, and every callback
 * does nothing when the player is null.
 */
package app.startup

import android.view.SurfaceHolder
import androidx.media3.exoplayer.ExoPlayer

class VideoSurfaceCallback(private val player: ExoPlayer?) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        player?.setVideoSurfaceHolder(holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setVideoSurfaceHolder(holder)
        player?.play()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        player?.clearVideoSurfaceHolder(holder)
    }
}
