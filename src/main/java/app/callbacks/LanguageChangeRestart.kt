package app.callbacks

import android.content.res.Configuration
import com.evrodex.MainActivity

/**
 * The system language changed while the app runs: the app is relaunched (`TaskDispatcher` 18) so
 * that the page and the app start again in the new language. The manifest hands locale changes to
 * the activity (`configChanges`) instead of recreating it over the running page.
 */
class LanguageChangeRestart(private val activity: MainActivity) {
    /** The languages the app started with. */
    private val locales = activity.resources.configuration.locales

    /**
     * Compared with the launch locales, so any difference in the list relaunches; other
     * configuration changes do nothing.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.locales != locales) TaskDispatcher(activity, activity.dataObject)()
    }
}
