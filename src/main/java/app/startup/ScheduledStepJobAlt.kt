@file:OptIn(ExperimentalMaterial3Api::class)

package app.startup

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState as c1_2
import androidx.compose.runtime.MutableState as Y_2
import app.webview.WebViewController

/**
 * Suspends on the controller, then sets the holder back to false.
 */
internal class ScheduledStepJobAlt(private val controller: c1_2,
                                   private val app: WebViewController,
                                   private val holder: Y_2<Any?>

) {
    /**
     * Same order as the non-alt job: the holder goes back to false only after the controller call
     * returns normally.
     */
    suspend fun run() {

        controller.hide()

        holder.value = false

    }
}
