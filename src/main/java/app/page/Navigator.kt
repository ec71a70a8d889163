package app.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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


    /** True from a pull-to-refresh reload until its page has loaded. */
    val mutableLoading: MutableState<Boolean> = mutableStateOf(false)
    val isLoading: State<Boolean> get() = mutableLoading

    fun setEnabled(enabled: Boolean) {
        enabledState.value = enabled
    }

    /** Takes the connect widget off the screen. */
    fun clear() {
        connectState.value = false
    }
}
