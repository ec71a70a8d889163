@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

/**
 * The page's `<input type=file>` (WebChromeHandler.onShowFileChooser): a capture request shows the
 * "Choose an action" sheet ([ChooseActionSheetContent]); any other opens the picker for its file
 * types ([PickerAction]).
 */
@Composable
fun FileChooserSheet(ctrl: WebViewController) {
    val helper = ctrl.permissionHelper
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The picker runs while pickerLoading is true. It is remembered per sheet state, and the
    // effect is keyed on it, so recomposition does not start it twice.
    if (helper.pickerLoading.value == true) {
        val pick = remember(sheetState) {
            PickerAction(ctrl, scope, focusManager, helper.pickerLoading, helper.acceptsImage, helper.acceptsVideo, sheetState)
        }
        LaunchedEffect(pick) { pick() }
    }
    // Nothing below is composed unless the sheet is flagged visible.
    if (helper.sheetVisible.value != true) return
    // Remembered per sheet state, so the sheet keeps one dismiss handler across recompositions.
    val dismiss = remember(sheetState) {
        DismissAction(ctrl, scope, ctrl.progressTracker, helper.sheetVisible, helper.showVideoOption, helper.showImageOption, sheetState)
    }
    // The sheet shows through LaunchCoroutine (AwaitFirstStepJob) once it is composed.
    LaunchedEffect(sheetState) {
        // The unchecked cast lets the launch block run as this effect's body; a wrong type would
        // fail only when called.
        @Suppress("UNCHECKED_CAST")
        (LaunchCoroutine(scope, sheetState, null) as suspend CoroutineScope.() -> Unit)(this)
    }
    ModalBottomSheet(onDismissRequest = dismiss, sheetState = sheetState, containerColor = Color.White) {
        // The content is built once per sheet state and then invoked in the sheet's column scope.
        remember(sheetState) {
            ChooseActionSheetContent(
                helper.showImageOption, ctrl.progressTracker, ctrl, scope, sheetState,
                helper.sheetVisible, helper.showVideoOption, helper.showAudioOption,
            )
        }(this)
    }
}
