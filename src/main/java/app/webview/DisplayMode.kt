package app.webview

/** Whether fullscreen is switched on (`ctrl.displayMode()`), by `Holder.enable()` / `disable()`. */
class DisplayMode {
    @JvmField var fullscreen: Boolean = false

    fun isFullscreen(): Boolean = fullscreen
}
