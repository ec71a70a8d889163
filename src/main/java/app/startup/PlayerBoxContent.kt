package app.startup

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer

/** The splash video's surface: a SurfaceView bound to [player], at the aspect ratio [size]. */
@Composable
fun PlayerBoxContent(player: ExoPlayer, size: Float) {
    // The factory is remembered and only rebuilt when the player instance changes, so
    // recomposition does not recreate the surface view.
    val factory = remember(player) { PlayerViewFactory(player, 1) }
    AndroidView(factory = { factory(it) as android.view.View }, modifier = Modifier.fillMaxWidth().aspectRatio(size))
}
