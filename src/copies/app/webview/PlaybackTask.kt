package app.webview

import android.content.Context
import android.media.metrics.LogSessionId
import android.media.metrics.MediaMetricsManager
import app.metrics.PlaybackSessionWrapper
import app.metrics.SessionHolder
import app.metrics.SessionIds
import app.player.PlayerContext
import app.startup.Logger
import app.webview3.JsMessageRouter

// taskId 1 of PlaybackTask: a copy of media3's playback-session registration (the app's task 0 is in src/main/java).
class PlaybackTask : Runnable {
    /**
     * taskId 1: subject is the Context, flag is isShow, target is the PlayerContext and extra is
     * the SessionHolder.
     */
    constructor(context: Context, isShow: Boolean, player: PlayerContext, sessionHolder: SessionHolder) : this(
        1,
        context,
        isShow,
        player,
        sessionHolder
    )

    override fun run() {
        when (taskId) {
            else -> {
                val context = subject as Context
                val isShow = flag
                val playerCtx = target as PlayerContext
                val sessionObj = extra as SessionHolder
                // If the service is null, only a warning is logged and no session id is recorded.
                val mediaMetricsService =
                    context.getSystemService(Context.MEDIA_METRICS_SERVICE) as MediaMetricsManager?
                val playbackSession = if (mediaMetricsService == null) {
                    null
                } else {
                    PlaybackSessionWrapper(
                        context,
                        mediaMetricsService.createPlaybackSession()
                    )
                }

                if (playbackSession == null) {
                    Logger.warn("ExoPlayerImpl", "MediaMetricsService unavailable.")
                } else {
                    // Only isShow adds the session to the registry. The session id is recorded
                    // either way.
                    if (isShow) {
                        playerCtx.sessionRegistry.sessions.add(playbackSession)
                    }
                    val session = playbackSession.session
                    val systemPlaybackSessionId = session.sessionId
                    // The lock keeps reading the previous id and storing the new one together for
                    // any other code that locks sessionObj.
                    synchronized(sessionObj) {
                        sessionObj.sessionIdHolder.let {
                            val sessionId = it.sessionId as LogSessionId?
                            val id = LogSessionId.LOG_SESSION_ID_NONE
                            // The previous id, possibly null, is handed on before it is
                            // overwritten.
                            JsMessageRouter.addNode(SessionIds.wrap(sessionId))
                            it.sessionId = systemPlaybackSessionId
                        }
                    }
                }
            }
        }
    }
}
