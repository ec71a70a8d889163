package app.startup

import app.intent.ShortcutUpdater
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

        // Shortcut updates run in the activity's lifecycle scope, so they are cancelled when that
        // lifecycle ends.
        state.hostActivity.lifecycleScope.launch { ShortcutUpdater(state).run() }

        if (state.appConfig?.menuConfig?.data?.enabled == true) {
            // The menu task runs on the main looper two seconds after startup, not immediately.
            Handler(Looper.getMainLooper()).postDelayed(WebViewTask(state, 3), 2000)
        }

        if (state.appConfig?.APP_AUTO_LAUNCH?.data?.enabled == true) {
            state.autoLauncher?.requestOverlayPermission()
        }

        state.callback = androidx.room.g0_2(11)

        // Check for pending notification
        if (state.connectHandler?.pendingNotification() == true) {
            state.connectHandler?.showConversation(state.activity)
        }
