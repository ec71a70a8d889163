package appstate

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** App-wide flags. */
object AppFlags {
    /** True while the app runs; the relaunch (`TaskDispatcher` 18) clears it before it restarts the app. */
    val active: MutableState<Boolean> = mutableStateOf(true)
}
