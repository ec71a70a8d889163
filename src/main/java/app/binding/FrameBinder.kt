package app.binding

import android.view.View
import app.intent.KeyboardVisibilityListener
import app.webview.WebViewController
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Binds the controller's frame to the keyboard's visibility: a [KeyboardVisibilityListener] on the
 * activity's root view publishes whether the keyboard shows.
 */
class FrameBinder(val webViewController: WebViewController?) {
    val keyboardVisible: MutableStateFlow<Boolean>? = MutableStateFlow(false)
    /**
     * Null when there is no controller, activity or window; then no listener is registered.
     */
    val rootView: View? = webViewController?.activity?.window?.decorView
    /** The visible frame's height before the keyboard showed (0: none yet). */
    var lastHeight: Int = 0
    /**
     * Property initialisers run in declaration order, so rootView and lastHeight are set before
     * the listener gets this.
     */
    val listener = KeyboardVisibilityListener(this)

    init {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }
}
