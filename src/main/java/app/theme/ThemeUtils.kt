package app.theme

import android.content.Context
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

/** Colours and appearance of the system bars. */
object ThemeUtils {
    /** Edge-to-edge bars: each takes its colour, with dark icons on a light colour. */
    fun applyEdgeToEdgeColors(navColor: String?, statusColor: String, host: ComponentActivity, edgeToEdgeEnabled: Boolean) {
        host.enableEdgeToEdge(barStyle(statusColor), barStyle(navColor ?: statusColor))
        WindowCompat.setDecorFitsSystemWindows(host.window, !edgeToEdgeEnabled)
    }

    /** Forgets the stored passcode, for an app whose config has no passcode settings. */
    fun resetPasscode(context: Context) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().remove("passcode").apply()
    }

    private fun barStyle(hex: String): SystemBarStyle {
        val color = Color.parseColor(hex)
        return if (ColorUtils.calculateLuminance(color) > 0.5) SystemBarStyle.light(color, color)
        else SystemBarStyle.dark(color)
    }
}
