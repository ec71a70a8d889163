package app.intent

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import java.io.File
import app.webview.ActivityContracts
import app.webview.WebViewController
import com.evrodex.MainActivity

/** Registers the activity-result launchers of the controller. */
class PermissionController(val activity: MainActivity, val dataObject: WebViewController) {
    /**
     * Every registration happens while this object is constructed. The activity requires launchers
     * to be registered before it is STARTED, so this controller has to be built during onCreate.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> = register()
    val fileChooserLauncher: ActivityResultLauncher<Intent> = register()
    val settingsLauncher: ActivityResultLauncher<Intent> = register()
    val downloadLauncher: ActivityResultLauncher<Intent> = register()
    /** Opens a URL in another app (ACTION_VIEW). */
    val browseLauncher: ActivityResultLauncher<Any?> = activity.registerForActivityResult(ActivityContracts(1)) {}
    /**
     * Initializers run in order, so browseLauncher must be declared above this line.
     */
    val navigator: UrlNavigator = UrlNavigator(browseLauncher)
    /** Opens the location settings (ActivityContracts 0); back from there the page's request is answered. */
    val locationSettingsLauncher: ActivityResultLauncher<Any?> =
        activity.registerForActivityResult(ActivityContracts(0)) { dataObject.chromeClient?.onLocationSettingsResult() }

    val notificationPermission: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /** Asks for the notification permission on API 33 and above while it is not granted. */
    fun requestNotificationPermission() {
        // POST_NOTIFICATIONS exists only from API 33. Below that, notifications need no runtime
        // permission.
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
        // Dismissing the dialog with back or outside taps calls neither callback.
        android.app.AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> onPermissionAllowed() }
            .setNegativeButton(negativeButtonText) { _, _ -> onPermissionDenied() }
            .show()
    }

    // The page's `<input type=file>`: WebChromeHandler.onShowFileChooser keeps the
    // answer here and asks for the media sheet (a capture request) or a picker (FileChooserSheet).
    /** The page's pending file request, answered once through [answerFileChooser]. */
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    /** What a camera permission granted after asking goes on to capture: "image" or "video". */
    @JvmField var captureKind: String = "image"
    /** The media sheet's options for the pending request. */
    val showImageOption: MutableState<Boolean> = mutableStateOf(false)
    val showVideoOption: MutableState<Boolean> = mutableStateOf(false)
    val showAudioOption: MutableState<Boolean> = mutableStateOf(false)
    /** True while the media sheet is up; its jobs set it back to false once it has hidden. */
    val sheetVisible: MutableState<Any?> = mutableStateOf(false)
    /** True from a picker request until the picker has started (`PickerAction`, `PickerCoroutine`). */
    val pickerLoading: MutableState<Any?> = mutableStateOf(false)
    /** The picker's MIME choice: images only, videos only, else any file. */
    val acceptsImage: MutableState<Boolean> = mutableStateOf(false)
    val acceptsVideo: MutableState<Boolean> = mutableStateOf(false)
    private var allowMultiple = false

    /** Camera capture of a photo ("image") or a video ("video"). */
    @JvmField val imagePicker: ActivityResultLauncher<String> =
        activity.registerForActivityResult(CaptureContract()) { answerFileChooser(it?.let { uri -> arrayOf(uri) }) }
    /** The sound recorder ("audio"); throws when no app records. */
    @JvmField val audioRecorder: ActivityResultLauncher<String> =
        activity.registerForActivityResult(CaptureContract()) { answerFileChooser(it?.let { uri -> arrayOf(uri) }) }
    /** CAMERA: granted goes on to the capture, refused answers the page with null. */
    @JvmField val cameraPermission: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) imagePicker.launch(captureKind) else answerFileChooser(null)
        }
    /** RECORD_AUDIO: granted goes on to the recorder, refused answers the page with null. */
    @JvmField val audioPermission: ActivityResultLauncher<String>? =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) recordAudio() else answerFileChooser(null)
        }
    /** One image or video (OpenDocument). */
    @JvmField val mediaPicker: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.OpenDocument()) { answerFileChooser(it?.let { uri -> arrayOf(uri) }) }
    /** Any files (OpenMultipleDocuments); one unless the page's input takes several. */
    @JvmField val filePicker: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            answerFileChooser(uris.take(if (allowMultiple) uris.size else 1).takeIf { it.isNotEmpty() }?.toTypedArray())
        }
    /** The app's own permissions that a page's request needs (WebChromeHandler.onPermissionRequest). */
    val webPermissions: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            dataObject.chromeClient?.onAppPermissionsResult()
        }
    /** The location permissions that a page's geolocation request needs. */
    val locationPermission: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            dataObject.locationManager.onPermissionResult()
        }

    init {
        // This relies on locationPermission being declared above; the init block runs after all
        // property initializers before it.
        dataObject.locationManager = LocationManager(dataObject, locationPermission)
    }

    /** Keeps the page's file request and shows the media sheet (capture) or opens a picker. */
    fun showFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?) {
        filePathCallback = callback
        val types = params?.acceptTypes.orEmpty().joinToString(",").lowercase()
        val image = "image" in types
        val video = "video" in types
        val audio = "audio" in types
        // Recomputed for each request, so the file picker's limit follows the current input.
        allowMultiple = params?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
        if (params?.isCaptureEnabled == true) {
            // When no kind is named, all three capture options are offered.
            val all = !image && !video && !audio
            showImageOption.value = image || all
            showVideoOption.value = video || all
            showAudioOption.value = audio || all
            sheetVisible.value = true
        } else {
            acceptsImage.value = image
            acceptsVideo.value = video
            pickerLoading.value = true
        }
    }

    /** Answers the page's pending file request (null: nothing chosen), once. */
    fun answerFileChooser(uris: Array<Uri>?) {
        val callback = filePathCallback ?: return
        // The callback is cleared before it is called, so a second answer, even one made from
        // inside the callback, does nothing.
        filePathCallback = null
        // The WebView expects exactly one answer per request. Until it gets one, later file
        // requests are not shown.
        callback.onReceiveValue(uris)
    }

    /** Starts the recorder; with none on the device the page gets null and a toast says so. */
    fun recordAudio() {
        try {
            audioRecorder.launch("audio")
        } catch (e: ActivityNotFoundException) {
            answerFileChooser(null)
            Toast.makeText(activity, "No voice recorder application found on device.", Toast.LENGTH_LONG).show()
        }
    }

    /** Capture intents by kind: "image" writes into a cache file shared through the FileProvider. */
    private class CaptureContract : ActivityResultContract<String, Uri?>() {
        /**
         * Set by createIntent and read by the next parseResult, so it always belongs to the last
         * capture started.
         */
        private var output: Uri? = null

        override fun createIntent(context: Context, input: String): Intent = when (input) {
            "image" -> {
                // The time in milliseconds gives each capture its own cache file.
                val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
                // The authority has to match the FileProvider declared for "<package>.provider".
                // Otherwise this call throws.
                output = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                // The write grant lets the camera app write into the app's cache file.
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            "video" -> Intent(MediaStore.ACTION_VIDEO_CAPTURE).also { output = null }
            else -> Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION).also { output = null }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            if (resultCode == Activity.RESULT_OK) intent?.data ?: output else null
    }

    private fun register(): ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
}
