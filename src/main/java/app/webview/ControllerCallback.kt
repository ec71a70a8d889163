package app.webview

/** A controller callback; [kind] 0 is the slot of the ads network callback. */
class ControllerCallback(val ctrl: WebViewController, val kind: Int) : ScreenSlot()
