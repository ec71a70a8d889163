package app.webview

/** An action on the controller, held in a state and run by `ExitAppAction` types 0 to 2. */
fun interface ControllerAction {
    /**
     * As a fun interface, a lambda taking the controller can serve as the action.
     */
    fun execute(ctrl: WebViewController)
}
