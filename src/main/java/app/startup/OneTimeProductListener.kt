package app.startup

import androidx.media3.common.Player
import app.webview.WebViewController

class OneTimeProductListener(
    private val dataObject: WebViewController,
    private val purchaseType: String?
) : Player.Listener {
    /**
     * Reports video completion only for one-time purchases; any exception is printed, not
     * rethrown, so playback callbacks keep running.
     */
    override fun onPlaybackStateChanged(reason: Int) {
        try {
            // 4 is Player.STATE_ENDED
            if (reason == 4 && purchaseType == "ONE_TIME") {
                hideSplash(dataObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
