package com.evrodex

import android.os.Looper
import app.config.ConfigStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Launches MainActivity with [configJson] as the app's config (null: the bundled one) and idles the main looper. */
fun launch(configJson: String? = null): MainActivity {
    ConfigStore.json = configJson
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
