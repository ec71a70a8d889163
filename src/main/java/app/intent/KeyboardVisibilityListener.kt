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
        val c = state.webViewController!!
        val g = state.keyboardVisible!!
        val r = Rect()
        val rootView = state.rootView!!
        rootView.getWindowVisibleDisplayFrame(r)

        val visibleHeight = r.height()
        // Space below the visible frame is taken as keyboard height; a frame below the root bottom
        // gives a negative value, clamped to zero.
        var keypadHeight = rootView.height - r.bottom
        if (keypadHeight < 0) {
            keypadHeight = 0
        }

        // A zero lastHeight means no baseline has been recorded yet, so the first layout only
        // stores one.
        if (state.lastHeight != 0) {
            // Keyboard is visible when the visible frame shrank by more than 150 pixels
            val visible = visibleHeight < state.lastHeight - 150

            // Only update if visibility changed
            if (visible != g.value) {
                g.value = visible

                // Synchronize to navigator
                val i = g.value!!
                val w = c.navigator
                if (w != null) {
                    val p = w.keyboardVisible
                    p.value = i
                }

                // Unlike the check above, this assumes navigator is non-null and throws otherwise.
                val r = c.navigator!!.keyboardHeight
                r.value = keypadHeight
            }
        }

        // Keep the last height while the keyboard is visible: the baseline is frozen, so the layouts
        // that follow (the bottom bar hiding) and the later drop back are measured against the
        // taller height.
        if (!g.value!!) {
            state.lastHeight = visibleHeight
            c.navigator!!.keyboardHeight.value = keypadHeight
        }
    }
}
