package app.page

/** UI state of the main screen. */
class Navigator {
    /** Switched by `ZoomControlTask` (mode other than 0). */
    var enabled: Boolean = true
}
