/*
 * Restarts the app or supplies the system vibrator, selected by the integer kind and applied to an
 * untyped target. Kinds 11 and 18 are the only ones handled; any other kind throws an
 * IllegalArgumentException that names it.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import com.evrodex.MainActivity
import app.ui.Holder
import app.webview.WebViewController
import appstate.AppFlags


/**
 * Runs one of several small tasks, chosen by [kind], against [target].
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : () -> Any? {

    /**
     * Always selects the restart kind with the activity as target; the controller argument is not
     * stored.
     */
    constructor(activity: MainActivity, viewController: WebViewController) : this(18, activity)

    override fun invoke(): Any? {
        return when (kind) {
            11 -> {
                // The holder's primary value must be the activity, or the cast throws.
                val context: Context = (target as Holder).primary as MainActivity
                val defaultVibrator: Vibrator
                // Before API 31 the vibrator comes directly from the vibrator service. From API
                // 31 onward it is taken from VibratorManager.
                if (Build.VERSION.SDK_INT >= 31) {
                    val systemService = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                    defaultVibrator = (systemService as VibratorManager).defaultVibrator
                } else {
                    val systemService = context.getSystemService(Context.VIBRATOR_SERVICE)
                    defaultVibrator = systemService as Vibrator
                }
                defaultVibrator
            }
            18 -> {
                val activity = target as MainActivity
                // The active flag is cleared before relaunching, and the process exits only after
                // the new launch and finishAffinity.
                AppFlags.active.value = false
                val launchIntentForPackage = activity.packageManager
                    .getLaunchIntentForPackage(activity.packageName)
                launchIntentForPackage?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // A null launch intent still reaches startActivity here.
                activity.startActivity(launchIntentForPackage)
                activity.finishAffinity()
                Runtime.getRuntime().exit(0)
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
