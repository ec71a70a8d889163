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
    private val scope: ProgressTracker,
    private val webState: WebViewController,
    private val coroutineScope: CoroutineScope,
    private val contentViewRef: MutableState<Any?>,
    private val sheetState: SheetState,
    private val kind: Int,
) : () -> Unit {

    /**
     * Each branch updates contentViewRef, starts the picker or a permission request, then launches
     * a job that works on the sheet.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                scope.beginStep()
                Logger.updateState(contentViewRef, true)

                // Throws if no WebView is attached; the permission check needs its context.
                val v = webState.webView!!
                val hasCamera = ContextCompat.checkSelfPermission(v.context,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                val ph = webState.permissionHelper
                // What a camera permission granted after asking goes on to capture.
                ph.captureKind = "image"
                if (hasCamera)
                    // With camera permission already granted the picker opens directly; otherwise
                    // only the permission is requested and the picker does not open in this call.
                    ph.imagePicker.launch("image")
                else
                    ph.cameraPermission.launch(android.Manifest.permission.CAMERA)
                coroutineScope.launch { run { ScheduledStepJob(sheetState, webState, contentViewRef).run() } }
                scope.beginStep()
                // The image and video branches end the tracker here, while the audio branch only
                // sets resultChannel to true.
                scope.end()
                scope.finish()
            }
            1 -> {
                scope.beginStep()
                Logger.updateState(contentViewRef, true)

                val v = webState.webView!!
                val hasCamera = ContextCompat.checkSelfPermission(v.context,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                val ph = webState.permissionHelper
                ph.captureKind = "video"
                if (hasCamera)
                    ph.imagePicker.launch("video")
                else
                    ph.cameraPermission.launch(android.Manifest.permission.CAMERA)
                coroutineScope.launch { run { ScheduledStepJobAlt(sheetState, webState, contentViewRef).run() } }
                scope.beginStep()
                scope.end()
                scope.finish()
            }
            else -> {
                scope.beginStep()
                Logger.updateState(contentViewRef, true)

                val v = webState.webView!!
                val ph = webState.permissionHelper
                if (ContextCompat.checkSelfPermission(v.context,
                        android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Launching the recorder can throw when no app handles it; the file callback
                    // then gets null so the page's pending file request is answered.
                    try {
                        ph.audioRecorder.launch("audio")
                    } catch (e: Exception) {
                        ph.filePathCallback?.onReceiveValue(null)
                        Toast.makeText(
                            webState.appContext ,
                            "No voice recorder application found on device.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    // audioPermission may be null, and then the request is skipped without a
                    // message.
                    ph.audioPermission?.launch(android.Manifest.permission.RECORD_AUDIO)
                }
                coroutineScope.launch { run { ScheduledStepJob(sheetState, webState, contentViewRef).run() } }
                scope.beginStep()
                val ch = scope.resultChannel
                ch.value = true
            }
        }
    }
}
