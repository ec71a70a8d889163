package app.webview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The window's fullscreen signals (`ctrl.viewModel`). */
class WindowViewModel : ViewModel() {
    /** The page's fullscreen requests: true enters fullscreen, false exits it. */
    val fullscreenRequests: MutableLiveData<Boolean> = MutableLiveData()

    /** Window focus changes of the activity. */
    val windowFocus: MutableLiveData<Boolean> = MutableLiveData()

    /** Whether the page's status-bar command last showed the bar (false: hidden/overlaid). */
    val statusBarShown: MutableLiveData<Boolean> = MutableLiveData(false)
}
