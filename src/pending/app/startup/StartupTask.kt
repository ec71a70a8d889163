package app.startup

import android.os.Handler
import android.os.Looper

        if (state.appConfig?.menuConfig?.data?.enabled == true) {
            // The menu task runs on the main looper two seconds after startup, not immediately.
            Handler(Looper.getMainLooper()).postDelayed(WebViewTask(state, 3), 2000)
        }

        state.callback = androidx.room.g0_2(11)

