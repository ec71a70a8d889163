/*
 * Runs one of three click flows, chosen by kind. Each flow sets sheetVisible through
 * Logger.updateState and takes webState's WebView and permissionHelper. It then starts either a
 * picker or a permission request and launches a sheet job on coroutineScope. The image and video
 * flows check CAMERA, while the audio flow checks RECORD_AUDIO. progressTracker is stepped around
 * each flow.
 */
package app.startup

import android.widget.Toast
import android.content.pm.PackageManager
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import app.page.ProgressTracker
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click handlers for the image, video and audio options of the media sheet;
// `kind` selects the option (0 image, 1 video, anything else audio).
@OptIn(ExperimentalMaterial3Api::class)
internal class MediaPermissionAction(
    private val progressTracker: ProgressTracker,
    private val webState: WebViewController,
    private val coroutineScope: CoroutineScope,
    private val sheetVisible: MutableState<Any?>,
    private val sheetState: SheetState,
    private val kind: Int,
) : () -> Unit {

    /**
     * Each branch updates sheetVisible, starts the picker or a permission request, then launches
     * a job that works on the sheet.
     */
    override fun invoke() {
        // Only 0 and 1 are matched; every other kind, negatives included, runs the audio flow.
        when (kind) {
            0 -> {
                progressTracker.beginStep()
                Logger.updateState(sheetVisible, true)

                // webState.webView must be non-null on click; it is used only for its context in
                // the permission check.
                val webView = webState.webView!!
                val hasCamera = ContextCompat.checkSelfPermission(webView.context,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                val helper = webState.permissionHelper
                // What a camera permission granted after asking goes on to capture.
                helper.captureKind = "image"
                // If the permission is already granted, the picker opens at once; otherwise only
                // the permission request starts here.
                if (hasCamera)
                    helper.imagePicker.launch("image")
                else
                    helper.cameraPermission.launch(android.Manifest.permission.CAMERA)
                // The sheet job is launched without waiting for the picker or permission result,
                // so the two run alongside each other.
                coroutineScope.launch { run { ScheduledStepJob(sheetState, webState, sheetVisible).run() } }
                progressTracker.beginStep()
                progressTracker.end()
                progressTracker.finish()
            }
            1 -> {
                progressTracker.beginStep()
                Logger.updateState(sheetVisible, true)

                val webView = webState.webView!!
                val hasCamera = ContextCompat.checkSelfPermission(webView.context,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                val helper = webState.permissionHelper
                // Set before branching, so captureKind holds "video" whichever launch follows.
                helper.captureKind = "video"
                if (hasCamera)
                    helper.imagePicker.launch("video")
                else
                    helper.cameraPermission.launch(android.Manifest.permission.CAMERA)
                // Only the video flow uses ScheduledStepJobAlt; the image and audio flows use
                // ScheduledStepJob.
                coroutineScope.launch { run { ScheduledStepJobAlt(sheetState, webState, sheetVisible).run() } }
                progressTracker.beginStep()
                progressTracker.end()
                progressTracker.finish()
            }
            else -> {
                progressTracker.beginStep()
                Logger.updateState(sheetVisible, true)

                val webView = webState.webView!!
                val helper = webState.permissionHelper
                // The audio flow sets no captureKind, unlike the other two.
                if (ContextCompat.checkSelfPermission(webView.context,
                        android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // If launch throws, the catch answers filePathCallback with null, if one is
                    // set, and then shows a toast.
                    try {
                        helper.audioRecorder.launch("audio")
                    } catch (e: Exception) {
                        helper.filePathCallback?.onReceiveValue(null)
                        Toast.makeText(
                            webState.appContext ,
                            "No voice recorder application found on device.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // If audioPermission is null, no request is made, but the sheet job below
                    // still launches.
                    helper.audioPermission?.launch(android.Manifest.permission.RECORD_AUDIO)
                }
                coroutineScope.launch { run { ScheduledStepJob(sheetState, webState, sheetVisible).run() } }
                progressTracker.beginStep()
                // The audio flow ends by setting resultChannel's value to true instead of calling
                // end and finish.
                val ch = progressTracker.resultChannel
                ch.value = true
            }
        }
    }
}
