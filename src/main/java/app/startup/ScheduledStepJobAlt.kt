@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import app.webview.WebViewController

/**
 * Hides the sheet, then sets the holder back to false.
 */
internal class ScheduledStepJobAlt(private val sheetState: SheetState,
                                   private val app: WebViewController,
                                   private val holder: MutableState<Any?>

) {
    /**
     * Same order as the non-alt job: the holder goes back to false only after the hide call
     * returns normally.
     */
    suspend fun run() {

        sheetState.hide()

        holder.value = false

    }
}
