package app.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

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

    fun setEnabled(enabled: Boolean) {
        enabledState.value = enabled
    }

    /** Takes the connect widget off the screen. */
    fun clear() {
        connectState.value = false
    }
}
