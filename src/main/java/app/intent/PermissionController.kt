package app.intent

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.webview.ActivityContracts
import app.webview.WebViewController
import com.evrodex.MainActivity

/** Registers the activity-result launchers of the controller. */
class PermissionController(val activity: MainActivity, val dataObject: WebViewController) {
    val permissionLauncher: ActivityResultLauncher<Intent> = register()
    val fileChooserLauncher: ActivityResultLauncher<Intent> = register()
    val settingsLauncher: ActivityResultLauncher<Intent> = register()
    val downloadLauncher: ActivityResultLauncher<Intent> = register()
    /** Opens a URL in another app (ACTION_VIEW). */
    val browseLauncher: ActivityResultLauncher<Any?> = activity.registerForActivityResult(ActivityContracts(1)) {}
    val navigator: UrlNavigator = UrlNavigator(browseLauncher)
    /** Opens the location settings (ActivityContracts 0); back from there the page's request is answered. */
    val locationSettingsLauncher: ActivityResultLauncher<Any?> =
        activity.registerForActivityResult(ActivityContracts(0)) { dataObject.chromeClient?.onLocationSettingsResult() }

    val notificationPermission: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /** Asks for the notification permission on API 33 and above while it is not granted. */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /** An explanation dialog before a permission: the positive button calls [onPermissionAllowed], the negative one [onPermissionDenied]. */
    fun requestPermissionWithMessage(
        title: String, message: String, positiveButtonText: String, negativeButtonText: String,
        onPermissionAllowed: () -> Unit, onPermissionDenied: () -> Unit
    ) {
        android.app.AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> onPermissionAllowed() }
            .setNegativeButton(negativeButtonText) { _, _ -> onPermissionDenied() }
            .show()
    }

    private fun register(): ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
}
