package app.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow

/** UI state of the main screen. */
class Navigator {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)
    /** Whether the floating button is shown (the page hides it through the JS bridge). */
    val activeState: MutableState<Boolean> = mutableStateOf(true)
    /** Whether navigation (the bottom bar) is enabled. */
    val enabledState: MutableState<Boolean> = mutableStateOf(true)
    /** Whether the connect (chat) widget is shown. */
    val connectState: MutableState<Boolean> = mutableStateOf(true)


    /** Switched by `ZoomControlTask` (mode other than 0) and by hiding the bottom navigation. */
    val enabled: Boolean get() = enabledState.value

    /**
     * Writing the Compose state recomposes readers of enabled.
     */
    fun setEnabled(enabled: Boolean) {
        enabledState.value = enabled
    }

    /** Set at progress 100 on a loaded Connect widget page (`WebViewLoadCallback` 0); see [reset]. */
    val completed: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Clears completed so that the next load can set it again.
     */
    fun reset() {
        completed.value = false
    }

    /** Takes the connect widget off the screen. */
    fun clear() {
        // This only hides the widget; connectState is not set back to true here.
        connectState.value = false
    }


    // Main screen: loading flags, floating button, keyboard and bar heights.
    /** Loading flags of a page navigation and of a page load (spinner and progress bar). */
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
    val mutableLoading: MutableState<Boolean> = mutableStateOf(false)
    val floatingButtonVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val keyboardVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val keyboardHeight: MutableStateFlow<Int> = MutableStateFlow(0)
    /** A bar height (dp) sent while the bar itself is not enabled; also a flag channel. */
    val channel: MutableStateFlow<Any?> = MutableStateFlow(null)
    /** The bottom bar's height in dp, as last laid out. */
    val viewHeight = mutableIntStateOf(0)

    /**
     * Stores the height in dp; readers of viewHeight recompose.
     */
    fun setViewHeight(height: Int) {
        viewHeight.intValue = height
    }

    /**
     * Sets only isLoading; loadingState and mutableLoading keep their values.
     */
    fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }
}
