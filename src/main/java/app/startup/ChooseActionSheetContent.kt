/*
 * Draws a fixed-height column holding a title and a row of equal-weight cells. Each of the three
 * option flags read here adds one cell, and a final dismiss cell is always added. Because the
 * flags are read during composition, changing any of them recomposes the row, so the number of
 * cells follows the flags. Each button's handler is an object kept with remember. The option cells
 * build MediaPermissionAction with kind 0, 1 or 2, and the last cell builds DismissAction. Button
 * icons come from Logger's content lambdas.
 */
package app.startup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.page.ProgressTracker
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope

// Content of the media bottom sheet: a title and a row with the enabled
// image / video / audio options followed by a last action button.
@OptIn(ExperimentalMaterial3Api::class)
internal class ChooseActionSheetContent(
    private val showImageOption: MutableState<Boolean>,
    private val progressTracker: ProgressTracker,
    private val webState: WebViewController,
    private val coroutineScope: CoroutineScope,
    private val sheetState: SheetState,
    private val sheetVisible: MutableState<Any?>,
    private val showVideoOption: MutableState<Boolean>,
    private val showAudioOption: MutableState<Boolean>,
) {

    /**
     * The ColumnScope argument is unused; the body builds its own Column, so this layout keeps its
     * own height and padding whatever scope the caller passes.
     */
    @Composable
    operator fun invoke(scopeArg: ColumnScope) {
        // Height is fixed at 200dp. With 16dp padding on every side, 168dp remain; the 41dp title
        // and the 70dp row use 111dp of that, leaving 57dp empty below the row.
        Column(modifier = Modifier.fillMaxWidth().height(200.dp).padding(16.dp)) {
            Text(
                "Choose an action",
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp).height(41.dp),
                color = Color.Black,
                fontSize = 20.sp,
            )
            // Cells split the row by weight 1f. With all three options shown there are four cells,
            // each a quarter of the width; with none shown, the dismiss cell fills the whole row.
            Row(modifier = Modifier.fillMaxWidth().height(70.dp)) {
                if (showImageOption.value) {
                    Box(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The action is remembered by these keys only; sheetVisible is not a
                        // key, so a new ref object alone does not rebuild the handler.
                        val camAction = remember(progressTracker, webState, coroutineScope, sheetState) {
                            // Kind 0 selects the image flow of MediaPermissionAction.
                            MediaPermissionAction(
                                progressTracker,
                                webState,
                                coroutineScope,
                                sheetVisible,
                                sheetState,
                                0
                            )
                        }
                        // The remembered handler itself is the onClick, since
                        // MediaPermissionAction implements () -> Unit.
                        IconButton(
                            onClick = camAction,
                            modifier = Modifier.size(50.dp),
                            content = Logger.imageButtonContent,
                        )
                    }
                }
                if (showVideoOption.value) {
                    Box(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Kind 1 selects the video flow; the remember keys match those of the
                        // image handler.
                        val videoAction = remember(progressTracker, webState, coroutineScope, sheetState) {
                            MediaPermissionAction(
                                progressTracker,
                                webState,
                                coroutineScope,
                                sheetVisible,
                                sheetState,
                                1
                            )
                        }
                        // The video and audio buttons are 63dp, against 50dp for the image button.
                        IconButton(
                            onClick = videoAction,
                            modifier = Modifier.size(63.dp),
                            content = Logger.videoButtonContent,
                        )
                    }
                }
                if (showAudioOption.value) {
                    Box(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Kind 2 falls to MediaPermissionAction's else branch. Any value other
                        // than 0 or 1 would run the same audio flow.
                        val audioAction = remember(progressTracker, webState, coroutineScope, sheetState) {
                            MediaPermissionAction(
                                progressTracker,
                                webState,
                                coroutineScope,
                                sheetVisible,
                                sheetState,
                                2
                            )
                        }
                        IconButton(
                            onClick = audioAction,
                            modifier = Modifier.size(63.dp),
                            content = Logger.audioButtonContent,
                        )
                    }
                }
                // This cell sits outside every flag check, so it shows whatever the three options
                // are set to.
                Box(
                    modifier = Modifier.weight(1f).fillMaxHeight(),
                    contentAlignment = Alignment.Center,
                ) {
                    // showAudioOption and sheetVisible are not keys, so changes to them alone
                    // keep the existing handler.
                    val cancelAction = remember(
                        showVideoOption,
                        showImageOption,
                        webState,
                        coroutineScope,
                        sheetState,
                        progressTracker
                    ) {
                        // DismissAction gets the same sheetVisible ref and the image and video
                        // flags, but not showAudioOption.
                        DismissAction(
                            webState,
                            coroutineScope,
                            progressTracker,
                            sheetVisible,
                            showVideoOption,
                            showImageOption,
                            sheetState
                        )
                    }
                    // As with the option buttons, the remembered DismissAction instance is the
                    // click handler.
                    IconButton(
                        onClick = cancelAction,
                        modifier = Modifier.size(60.dp),
                        content = Logger.dismissButtonContent,
                    )
                }
            }
        }
    }
}
