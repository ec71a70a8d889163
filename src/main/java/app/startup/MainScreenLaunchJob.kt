package app.startup

import androidx.lifecycle.Lifecycle
import app.webview.WebViewController
import com.evrodex.MainActivity

/**
 * Once the data is ready, shows the main screen, or navigates to it when there
 * is saved state.
 */
internal class MainScreenLaunchJob(private val app: WebViewController,
                                   private val activity: MainActivity
) {
    /**
     * Exits without showing anything when the await returns false.
     */
    suspend fun run() {
        if (!app.dataReady.await()) return// Just wait for data to be there

        // Without saved state the main screen is shown directly; with saved state only the
        // navigation call is made, and nothing happens if the consent state is null.
        if (app.savedState == null) {
            // Start fresh with main screen
            try {
                // Both lifecycle states lead to the main screen
                if (activity.lifecycle.currentState >= Lifecycle.State.STARTED) {
                    DelayedAdShowJob(app).run()
                } else {
                    DelayedAdShowJob(app).run()
                }
            } catch (e: Exception) {

                // A failure to show the main screen is printed and swallowed, so the job still
                // completes normally.
                e.printStackTrace()
            }
        } else {
            // Saved state exists: navigate to the main screen
            app.navController?.let { nav ->
                app.splashHidden.value = true
                nav.navigate("mainScreen")
            }
        }
    }
}
