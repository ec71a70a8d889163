package app.startup

import S.c1_2
import V.Y_2
import app.webview.WebViewController

/**
 * Suspends on the controller, then sets the holder back to false.
 */
internal class ScheduledStepJobAlt(private val controller: c1_2,
                                   private val app: WebViewController,
                                   private val holder: Y_2<Boolean>

) {
    /**
     * Same order as the non-alt job: the holder goes back to false only after the controller call
     * returns normally.
     */
    suspend fun run() {

        controller.c()

        AdPresenter.setHolderValue(holder, false)

    }
}
