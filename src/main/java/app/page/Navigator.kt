package app.page

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** UI state of the main screen. */
class Navigator {
    val loadingState: MutableState<Boolean> = mutableStateOf(false)
    /** Switched by `ZoomControlTask` (mode other than 0). */
    var enabled: Boolean = true
}
