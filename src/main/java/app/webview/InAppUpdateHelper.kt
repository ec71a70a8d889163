package app.webview

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.mutableStateOf
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The in-app update flow: asks the Play app-update manager for an update, keeps what it reported,
 * and starts the update through the launcher the controller registered (`ResultContract(8)`).
 */
class InAppUpdateHelper(
    val ctrl: WebViewController,
    val launcher: ActivityResultLauncher<IntentSenderRequest>,
) {
    /** The app-update manager; made on first use. */
    var manager: AppUpdateManager? = null
    /** The update the manager reported, null when there is none. */
    var updateInfo: AppUpdateInfo? = null
    /** True while the update sheet (dialog mode) is shown. */
    val sheetVisible = mutableStateOf(false)

    /**
     * The manager is created on the first call and reused afterwards.
     */
    fun manager(): AppUpdateManager =
        manager ?: AppUpdateManagerFactory.create(ctrl.activity).also { manager = it }

    /** Whether the manager reports an update; a failed check counts as none. */
    suspend fun checkForUpdate(): Boolean {
        // This suspends until the check completes. A failed task resumes with null rather than
        // throwing.
        val info = suspendCancellableCoroutine<AppUpdateInfo?> { cont ->
            manager().appUpdateInfo.addOnCompleteListener { task ->
                cont.resume(if (task.isSuccessful) task.result else null)
            }
        }
        // An update also counts when a developer-triggered update is already in progress, so that
        // update can be resumed.
        updateInfo = info?.takeIf {
            it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ||
                it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        }
        return updateInfo != null
    }

    /** Dialog mode: shows the update sheet. */
    fun showSheet() {
        sheetVisible.value = true
    }

    /** "Update now": starts the update flow through the kept launcher. */
    fun startUpdate(activity: Activity) {
        // With no reported update nothing starts.
        val info = updateInfo ?: return
        // IMMEDIATE when the update allows it, else FLEXIBLE; for example, an update that allows
        // only FLEXIBLE starts the flexible flow.
        val type = if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        // The sheet is hidden before the flow starts.
        sheetVisible.value = false
        manager().startUpdateFlowForResult(info, launcher, AppUpdateOptions.defaultOptions(type))
    }

    /** "Later", or an update the user cancelled: hides the sheet and leaves the full-screen route. */
    fun dismiss() {
        sheetVisible.value = false
        val nav = ctrl.navController
        // The back stack is popped only when the update route is on top, so dismissing in dialog
        // mode leaves navigation unchanged.
        if (nav?.currentDestination?.route == "inAppUpdateScreen") nav.popBackStack()
    }

    /** The update flow's result (`ResultCallback` 4). */
    fun onResult(resultCode: Int) {
        // Only a cancel is handled; any other result leaves the state as it is.
        if (resultCode == Activity.RESULT_CANCELED) dismiss()
    }
}
