package app.startup

import S.c1_2
import V.Y_2
import app.webview.WebViewController

/**
 * Suspends on the controller, then sets the holder back to false.
 */
internal class ScheduledStepJob(private val controller: c1_2,
                                private val app: WebViewController,
                                private val holder: Y_2<Boolean>
) {
    /**
     * The holder is reset only after the controller call returns; if that call throws, the holder
     * keeps its value.
     */
    suspend fun run() {
        controller.c()
        AdPresenter.setHolderValue(holder, false)
    }
}
