package app.config

import android.content.Context
import java.io.IOException

/** The config bundled with the app, as a JSON file in the assets. */
object ConfigStore {
    const val CONFIG_ASSET = "app_config.json"

    /** The bundled config's JSON text, or null when the asset cannot be read. */
    fun readConfigJson(context: Context): String? = try {
        context.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}
