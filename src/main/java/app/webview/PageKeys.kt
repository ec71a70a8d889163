package app.webview

import android.view.KeyEvent
import app.config.AppConfig

/** Hardware keys the page receives through its `handleKeyEvent(key)` ([KeyEventHandler]). */
object PageKeys {
    private val tvKeys = mapOf(
        KeyEvent.KEYCODE_DPAD_UP to "up", KeyEvent.KEYCODE_DPAD_DOWN to "down",
        KeyEvent.KEYCODE_DPAD_LEFT to "left", KeyEvent.KEYCODE_DPAD_RIGHT to "right",
        KeyEvent.KEYCODE_DPAD_CENTER to "enter", KeyEvent.KEYCODE_ENTER to "enter",
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE to "playPause",
    )
    private val volumeKeys = mapOf(
        KeyEvent.KEYCODE_VOLUME_UP to "volumeUp", KeyEvent.KEYCODE_VOLUME_DOWN to "volumeDown",
    )

    /**
     * The page's name for a key press: D-pad and media keys with `SMART_TV_SUPPORT`, volume keys
     * with `enableVolumeEventCallback`; null for any other key (it is handled as usual).
     */
    fun nameOf(config: AppConfig?, event: KeyEvent): String? {
        // Only key-down is mapped, so each press reaches the page once. Key-up and repeats return
        // null and get the default handling.
        if (event.action != KeyEvent.ACTION_DOWN) return null
        // D-pad centre and Enter both become "enter". The TV keys are looked up before the volume
        // keys.
        if (config?.SMART_TV_SUPPORT?.enabled == true) tvKeys[event.keyCode]?.let { return it }
        if (config?.enableVolumeEventCallback == true) volumeKeys[event.keyCode]?.let { return it }
        return null
    }
}
