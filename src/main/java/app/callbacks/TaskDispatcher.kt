package app.callbacks

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import com.evrodex.MainActivity
import app.ui.Holder


/**
 * Runs one of several small tasks, chosen by [kind], against [target].
 */
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            11 -> {
                val context: Context = (target as Holder).primary as MainActivity
                val defaultVibrator: Vibrator
                // Before API 31 the vibrator comes directly from the "vibrator" service. From API
                // 31 onward it is taken from VibratorManager.
                if (Build.VERSION.SDK_INT >= 31) {
                    val systemService = context.getSystemService("vibrator_manager")
                    defaultVibrator = (systemService as VibratorManager).defaultVibrator
                } else {
                    val systemService = context.getSystemService("vibrator")
                    defaultVibrator = systemService as Vibrator
                }
                defaultVibrator
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
