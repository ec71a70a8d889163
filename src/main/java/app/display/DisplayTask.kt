package app.display

/** Kind 0 resumes the paused [controller] (posted 200 ms after a rotation). */
class DisplayTask(private val kind: Int, private val controller: OrientationController) : Runnable {
    override fun run() {
        // Any kind other than 0 does nothing; kind 0 turns the sensor listener back on.
        if (kind == 0) controller.setActive(true)
    }
}
