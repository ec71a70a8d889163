package com.evrodex

import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import app.config.ConfigStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Launches MainActivity with [configJson] as the app's config (null: the bundled one) and idles the
 * main looper. With [pastSplash] the page reports it has loaded and the splash time passes, so the
 * main screen (and the WebView in it) is on screen. [intent] is the launching intent.
 */
fun launch(configJson: String? = null, pastSplash: Boolean = true, intent: Intent? = null): MainActivity {
    // Must come before the activity is built, so this launch's Compose effects get scheduled.
    restartComposeDispatch()
    ConfigStore.json = configJson
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    val activity = controller.get()
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    if (pastSplash) {
        // Progress 100 settles the page check; the loop below waits out the splash time.
        activity.dataObject.lifecycleOwner?.progressData?.value = 100
        // At most 5 s of looper time, checked each second. If the main screen never shows, the
        // activity is returned anyway and the caller's asserts decide.
        repeat(5) {
            if (activity.dataObject.navController?.currentDestination?.route == "mainScreen") return activity
            looper.idleFor(Duration.ofSeconds(1))
        }
    }
    return activity
}

/**
 * Robolectric drops the main looper's messages after each test. Compose's UI dispatcher can be left
 * waiting for a message that was dropped and then never runs an effect again: its frame callback is
 * run once here, which runs what waits and lets it schedule anew.
 */
internal fun restartComposeDispatch() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    // Reads a private field by reflection; renaming it in the library breaks every launch.
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback")
        .apply { isAccessible = true }.get(dispatcher) as Choreographer.FrameCallback
    // A current timestamp suffices for the frame.
    callback.doFrame(System.nanoTime())
}
