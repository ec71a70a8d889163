@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.webview.WebViewController

/**
 * Hides the sheet, then sets the holder back to false.
 */
internal class ScheduledStepJob(private val sheetState: SheetState,
                                private val app: WebViewController,
                                private val holder: MutableState<Any?>
) {
    /**
     * The holder is reset only after the hide call returns; if that call throws, the holder
     * keeps its value.
     */
    suspend fun run() {
        sheetState.hide()
        holder.value = false
    }
}
