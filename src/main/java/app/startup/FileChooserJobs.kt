@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.page.ProgressTracker
import app.webview.WebViewController
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The media sheet's dismiss button (and a swipe away): the page's file request is answered with
 * null, the sheet hides and its states reset.
 */
internal class DismissAction(
    private val webState: WebViewController,
    private val coroutineScope: CoroutineScope,
    private val progressTracker: ProgressTracker,
    private val sheetVisible: MutableState<Any?>,
    private val showVideoOption: MutableState<Boolean>,
    private val showImageOption: MutableState<Boolean>,
    private val sheetState: SheetState,
) : () -> Unit {
    override fun invoke() {
        // Answering with null tells the page that no file was chosen.
        webState.permissionHelper.answerFileChooser(null)
        showVideoOption.value = false
        showImageOption.value = false
        // The hide runs in the scope, so the end and finish calls below do not wait for it.
        coroutineScope.launch { ScheduledStepJob(sheetState, webState, sheetVisible).run() }
        progressTracker.end()
        // Steps are reset before the result flag goes true, so a collector of the flag sees zero
        // steps.
        progressTracker.finish()
    }
}

/** Launch block of `PickerAction`: once the picker has started, the sheet hides and loading ends. */
internal class PickerCoroutine(
    private val sheetState: SheetState,
    private val webState: WebViewController,
    private val isLoading: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The continuation is ignored.
     */
    constructor(sheetState: SheetState, webState: WebViewController, isLoading: MutableState<Any?>, continuation: Continuation<*>?) :
        this(sheetState, webState, isLoading)

    override suspend fun invoke(scope: CoroutineScope) {
        // This is the same job as the dismiss, but it is given isLoading in place of the sheet's
        // flag.
        ScheduledStepJob(sheetState, webState, isLoading).run()
    }
}
