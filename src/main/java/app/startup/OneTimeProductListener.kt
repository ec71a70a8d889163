package app.startup

import androidx.media3.common.Player
import app.webview.WebViewController

class OneTimeProductListener(
    private val dataObject: WebViewController,
    private val adMode: String?
) : Player.Listener {
    /**
     * Hides the splash when the video ends, in the ONE_TIME mode only; any exception is printed, not
     * rethrown, so playback callbacks keep running.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        try {
            if (playbackState == Player.STATE_ENDED && adMode == "ONE_TIME") {
                hideSplash(dataObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
