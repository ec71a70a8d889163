package app.bottombar

import android.content.ComponentCallbacks
import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData
import app.config.SecondaryNavConfig
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State of the secondary bottom bar: whether it shows, and its config (items); drawn by
 * `NavigationBar.render`.
 */
class BottomBarState {
    /**
     * Hidden until set.
     */
    val visible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Null while no items are configured.
     */
    val items: MutableStateFlow<SecondaryNavConfig?> = MutableStateFlow(null)

    /**
     * Whether the bar's items take taps: cleared and set by FlagSetterAction, set again by
     * DeferredTask 0.
     */
    var enabled = true

    /** The configuration the bar lays out for (its orientation), as last changed. */
    val liveUpdates = MutableLiveData<Configuration>()

    /**
     * Takes the activity's configuration changes (`MainActivity.featureHolder`, DispatchRunnable 7;
     * the page loader's LiveData, EventDispatcher 1) into [liveUpdates].
     */
    val listener = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            // Only the latest configuration is kept. Setting value must happen on the main thread,
            // where these callbacks arrive.
            liveUpdates.value = newConfig
        }

        // There is nothing to free on low memory.
        @Deprecated("Deprecated in Java")
        override fun onLowMemory() = Unit
    }
}
