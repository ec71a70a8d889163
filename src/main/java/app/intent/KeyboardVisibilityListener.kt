package app.intent

import app.binding.FrameBinder
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * View-based keyboard visibility detection.
 *
 * Uses a global layout listener to detect when the keyboard opens/closes.
 */
class KeyboardVisibilityListener(
    val state: FrameBinder
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val controller = state.webViewController!!
        val keyboardVisible = state.keyboardVisible!!
        val frame = Rect()
        val rootView = state.rootView!!
        rootView.getWindowVisibleDisplayFrame(frame)

        val visibleHeight = frame.height()
        // Space below the visible frame is taken as keyboard height; a frame below the root bottom
        // gives a negative value, clamped to zero.
        var keypadHeight = rootView.height - frame.bottom
        if (keypadHeight < 0) {
            keypadHeight = 0
        }

        // A zero lastHeight means no baseline has been recorded yet, so the first layout only
        // stores one.
        if (state.lastHeight != 0) {
            // Keyboard is visible when the visible frame shrank by more than 150 pixels
            val visible = visibleHeight < state.lastHeight - 150

            // Only update if visibility changed
            if (visible != keyboardVisible.value) {
                keyboardVisible.value = visible

                // Synchronize to navigator
                val navigator = controller.navigator
                if (navigator != null) {
                    navigator.keyboardVisible.value = keyboardVisible.value!!
                }

                // Unlike the check above, this assumes navigator is non-null and throws otherwise.
                controller.navigator!!.keyboardHeight.value = keypadHeight
            }
        }

        // Keep the last height while the keyboard is visible: the baseline is frozen, so the layouts
        // that follow (the bottom bar hiding) and the later drop back are measured against the
        // taller height.
        if (!keyboardVisible.value!!) {
            state.lastHeight = visibleHeight
            controller.navigator!!.keyboardHeight.value = keypadHeight
        }
    }
}
