package app.callbacks

import appstate.AppFlags
import com.evrodex.MainActivity
import ui.ScreenModel


/**
 * Runs one of several small tasks, chosen by [kind], against [target].
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : () -> Any? {

    /**
     * This constructor always builds the relaunch task, kind 18, for the given activity.
     */
    constructor(activity: MainActivity, viewController: ViewController) : this(18, activity)

    override fun invoke(): Any? {
        return when (kind) {
            10 -> {
                val pendingLoader = target as PendingLoader
                val pending = pendingLoader.pending as String?
                if (pending != null) {
                    // The loader is marked started before submit runs. The pending value is
                    // cleared only after submit returns, so an exception leaves it in place.
                    pendingLoader.started = true
                    pendingLoader.submit(pending)
                    pendingLoader.pending = null
                }
                Unit
            }
            12 -> (target as ScreenModel).viewModel.uiState.enabled.value as Boolean
            18 -> {
                val activity = target as MainActivity
                // The order matters here. The flag is cleared, the launch activity is started, the
                // task's activities are finished, and then the process exits. The trailing Unit is
                // never reached.
                AppFlags.active.value = false
                val launchIntentForPackage = activity.packageManager
                    .getLaunchIntentForPackage(activity.packageName)
                launchIntentForPackage?.addFlags(268468224)
                activity.startActivity(launchIntentForPackage)
                activity.finishAffinity()
                Runtime.getRuntime().exit(0)
                Unit
            }
        }
    }
}
