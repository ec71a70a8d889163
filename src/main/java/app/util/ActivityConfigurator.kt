package app.util

import android.content.res.Configuration
import com.evrodex.MainActivity
import java.util.Locale

/** Applies a chosen language code to the activity (LambdaDispatcher 13 / 15). */
object ActivityConfigurator {
    /**
     * Makes [language] (or the full language tag [tag], when given) the locale of the app and of
     * [activity]'s resources; with [recreate] the activity is built again, so its screens show the
     * texts of that language.
     */
    @Suppress("DEPRECATION")
    fun update(activity: MainActivity, language: String, tag: String?, recreate: Boolean) {
        // A full tag such as "pt-BR" takes precedence over the bare language code.
        val locale = Locale.forLanguageTag(tag ?: language)
        Locale.setDefault(locale)
        val resources = activity.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        // The application context's resources get the same configuration, so texts loaded through
        // it match the activity's.
        activity.applicationContext.resources.updateConfiguration(configuration, resources.displayMetrics)
        if (recreate) activity.recreate()
    }
}
