package app.config

import android.content.Context
import java.io.IOException

/** The config bundled with the app, as a JSON file in the assets. */
object ConfigStore {
    const val CONFIG_ASSET = "app_config.json"

    /** Config JSON handed in instead of the bundled asset (a test's config); null reads the asset. */
    @JvmField @Volatile var json: String? = null

    /** The config's JSON text, or null when the asset cannot be read. */
    fun readConfigJson(context: Context): String? = json ?: try {
        // use closes the reader, also when reading fails.
        context.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        // A missing or unreadable asset gives null instead of an exception.
        null
    }
}
