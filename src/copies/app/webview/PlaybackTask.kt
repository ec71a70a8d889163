/*
 * Runs one of two jobs, chosen by which public constructor built the task and stored in taskId.
 * Job 0 stores the colour string from l in the app config and sets the status bar's light
 * appearance from the theme. It then sets the bar's flag or inset mode from flag. Job 1 creates a
 * media metrics playback session, may add it to the player's session registry, and swaps its id
 * into the shared SessionHolder. The five fields hold differently typed values for each job, so
 * run casts them back and relies on them matching taskId.
 */
package app.webview

import android.content.Context
import android.media.metrics.LogSessionId
import android.media.metrics.MediaMetricsManager
import android.os.Build
import android.view.WindowInsets
import app.display.DisplayUtils
import app.metrics.PlaybackSessionWrapper
import app.metrics.SessionHolder
import app.metrics.SessionIds
import app.player.PlayerContext
import app.startup.Logger
import app.statusbar.StatusBarAppearance
import app.webview3.JsMessageRouter

// Runs one of two jobs: applying status bar settings to the page's activity (taskId 0),
// or registering a media metrics playback session (taskId 1).
class PlaybackTask : Runnable {
    /**
     * subject, target and extra are untyped. For taskId 0 they hold the x_2 ref, the JsCallback
     * and the theme string; for taskId 1 they hold the Context, the PlayerContext and the
     * SessionHolder.
     */
    @JvmField
    val subject: Any
    @JvmField
    val target: Any
    @JvmField
    val extra: Any
    /**
     * flag is hideStatusBar for taskId 0 and isShow for taskId 1.
     */
    @JvmField
    val flag: Boolean
    @JvmField
    val taskId: Int

    /**
     * Only the two public constructors call this, so taskId is only ever 0 or 1 and the field
     * types match the casts in run.
     */
    private constructor(taskId: Int, subject: Any, flag: Boolean, target: Any, extra: Any) {
        this.taskId = taskId
        this.flag = flag
        this.target = target
        this.extra = extra
        this.subject = subject
    }

    constructor(context: Context, isShow: Boolean, player: PlayerContext, sessionHolder: SessionHolder) : this(
        1,
        context,
        isShow,
        player,
        sessionHolder
    )

    constructor(ref: kotlin.jvm.internal.x_2, callback: JsCallback, theme: String, hideStatusBar: Boolean) : this(
        0,
        ref,
        hideStatusBar,
        callback,
        theme
    )

    override fun run() {
        // Any taskId other than 0 falls into the metrics branch.
        when (taskId) {
            0 -> {
                val jsObj = subject as kotlin.jvm.internal.x_2
                val jsCb = target as JsCallback
                val theme = extra as String
                val isDisplay = flag

                // The colour is written into the app config only when l is neither empty nor "#".
                // The display is notified of it only below VANILLA_ICE_CREAM.
                if (jsObj.l !in listOf("", "#")) {
                    jsCb.webViewController.appConfig().url = jsObj.l as String
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        DisplayUtils.notify(jsCb.webViewController)
                    }
                }

                val activity = jsCb.activity
                val wvController = jsCb.webViewController
                val jsContainer = activity.window.decorView

                // 8192 is the light status bar flag on older releases
                when (theme) {
                    "light" -> {
                        // From R on, the insets controller is used, and a null controller leaves
                        // the bar unchanged. A theme other than "light" or "dark" changes nothing
                        // here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.window.decorView.windowInsetsController?.let {
                                StatusBarAppearance.clearLightStatusBars(it)
                            }
                        } else {
                            jsContainer.systemUiVisibility = jsContainer.systemUiVisibility and 8192.inv()
                        }
                    }

                    "dark" -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.window.decorView.windowInsetsController?.let {
                                StatusBarAppearance.setLightStatusBars(it)
                            }
                        } else {
                            jsContainer.systemUiVisibility = jsContainer.systemUiVisibility or 8192
                        }
                    }
                }
                // Up to Q, the 1280 mask is set when flag is true and cleared when it is false;
                // for example, a visibility of 8192 becomes 9472 and then 8192 again. On later
                // releases both cases call setMode with the status bars type: showing calls it
                // before kind(true), and hiding calls it after kind(false).
                if (isDisplay) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        jsContainer.systemUiVisibility = jsContainer.systemUiVisibility or 1280
                    } else {
                        wvController.hiddenContainer?.setMode(WindowInsets.Type.statusBars())
                        wvController.navigator.dismissClickListener.kind(true)
                    }
                } else {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        jsContainer.systemUiVisibility = jsContainer.systemUiVisibility and 1280.inv()
                    } else {
                        wvController.navigator.dismissClickListener.kind(false)
                        wvController.hiddenContainer?.setMode(WindowInsets.Type.statusBars())
                    }
                }
            }

            else -> {
                val context = subject as Context
                val isShow = flag
                val playerCtx = target as PlayerContext
                val sessionObj = extra as SessionHolder
                // getSystemService can return null, and then only a warning is logged.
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
                    // The session is added to the registry only when flag is true, but its id is
                    // stored in the holder either way.
                    if (isShow) {
                        playerCtx.sessionRegistry.sessions.add(playbackSession)
                    }
                    val session = playbackSession.session
                    val systemPlaybackSessionId = session.sessionId
                    // Under the lock on sessionObj, the previous id is wrapped by SessionIds.wrap
                    // and passed to JsMessageRouter.addNode before it is replaced with the new
                    // session's id.
                    synchronized(sessionObj) {
                        sessionObj.sessionIdHolder.let {
                            val sessionId = it.sessionId as LogSessionId?
                            val id = LogSessionId.LOG_SESSION_ID_NONE
                            JsMessageRouter.addNode(SessionIds.wrap(sessionId))
                            it.sessionId = systemPlaybackSessionId
                        }
                    }
                }
            }
        }
    }
}
