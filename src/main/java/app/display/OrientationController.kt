package app.display

import android.content.Context
import android.view.OrientationEventListener

/**
 * The device-orientation listener of the activity. A rotation pauses it ([setActive] false) and a
 * [DisplayTask] resumes it 200 ms later (`app.ui.ActionLambda` 3), so the turn's own sensor readings
 * are not taken for a new one. [angle] is the last reading, in degrees.
 */
class OrientationController(context: Context) : OrientationEventListener(context) {
    var isActive: Boolean = false
        private set
    /**
     * Holds ORIENTATION_UNKNOWN until the first reading arrives, and keeps its last value while
     * the controller is paused.
     */
    var angle: Int = ORIENTATION_UNKNOWN
        private set

    fun setActive(active: Boolean) {
        isActive = active
        // enable() and disable() register and drop the sensor listener, so a paused controller
        // gets no readings.
        if (active) enable() else disable()
    }

    override fun onOrientationChanged(orientation: Int) {
        angle = orientation
    }
}
