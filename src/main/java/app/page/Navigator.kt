package app.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** UI state of the main screen. */
class Navigator {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    /** Whether navigation is enabled (`ZoomControlTask` mode other than 0). */
    val enabledState: MutableState<Boolean> = mutableStateOf(true)

    /** True from a pull-to-refresh reload until its page has loaded. */
    val mutableLoading: MutableState<Boolean> = mutableStateOf(false)
    val isLoading: State<Boolean> get() = mutableLoading

    fun setEnabled(enabled: Boolean) {
        enabledState.value = enabled
    }
}
