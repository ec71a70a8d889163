package app.dispatch

import app.activity.BackDispatcher
import app.activity.HostActivity
import app.audio.AudioManagerCompat
import app.compose.LifecycleBinding
import app.dispatch.ViewHolder
import app.events.EventInvocation
import app.handlers.RequestHandler
import app.helpers.UrlHandler
import app.media.ResultCallback
import app.observers.LifecycleObserverDispatch
import app.player.PlayerListener
import app.player.ResultRunnable
import app.player.Session
import app.player.StateUpdater
import app.power.WakeLockHolder
import app.queue.TaskQueue
import app.requests.Request
import app.source.PeriodId
import app.state.StateHolder
import app.tasks.QueuedTask
import app.util.ConditionVariable
import app.util.DisplayInfoCallback
import app.util.HandlerWrapper
import app.util.NetworkTypeObserver
import app.util.NetworkTypeReceiver
import app.util.StateUpdate
import app.video.TextureHolder
import app.wakelock.WakeLockManager
import app.web.support.AppUtils
import app.webview.BaseService
import app.webview.JsBridge
import app.webview.UrlRequest
import app.webview.WebViewActionRunnable
import app.webview.WebViewController
import app.ui.Holder
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.Surface
import androidx.lifecycle.q_2
import androidx.room.c0_2
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.CancelWorkRunnable
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.evrodex.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several small tasks, selected by [kind], on the two given arguments.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                val url = first as String
                val request = second as UrlRequest
                UrlHandler.handle(url, request.target, request.options)
            }
        }
    }
}
