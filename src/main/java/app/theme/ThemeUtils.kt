package app.theme

import android.content.Context
import android.app.Activity
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

/**
 * Colours and appearance of the system bars. Two entry points, one argument order each:
 * edge-to-edge `(nav, status, host, edgeToEdgeEnabled)` and legacy `(activity, status, nav, edgeToEdgeEnabled)`.
 */
object ThemeUtils {
    /** Edge-to-edge bars: each takes its colour, with dark icons on a light colour; no nav colour: the status colour. */
    fun applyEdgeToEdgeColors(navColor: String?, statusColor: String, host: ComponentActivity, edgeToEdgeEnabled: Boolean = true) {
        host.enableEdgeToEdge(barStyle(statusColor), barStyle(navColor ?: statusColor))
        WindowCompat.setDecorFitsSystemWindows(host.window, !edgeToEdgeEnabled)
    }

    /** Forgets the stored passcode, for an app whose config has no passcode settings. */
    fun resetPasscode(context: Context) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().remove("passcode").apply()
    }

    /**
     * The older path (below API 30, or edge-to-edge disabled): the window's bar colours are set directly,
     * with icons to match; no nav colour leaves the navigation bar as it is. The layout is left as it is
     * ([edgeToEdgeEnabled] keeps the callers' one argument order).
     */
    fun applySystemBarColors(activity: Activity, statusColor: String, navColor: String?, edgeToEdgeEnabled: Boolean = true) {
        val window = activity.window
        window.statusBarColor = Color.parseColor(statusColor)
        applyStatusBarAppearance(activity, statusColor)
        if (navColor != null) {
            window.navigationBarColor = Color.parseColor(navColor)
            applyNavigationBarAppearance(activity, navColor)
        }
    }

    /** Dark status-bar icons on a light [hex] colour, light icons on a dark one. */
    fun applyStatusBarAppearance(activity: Activity, hex: String) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = isLight(hex)
    }

    /** Dark navigation-bar icons on a light [hex] colour, light icons on a dark one. */
    fun applyNavigationBarAppearance(activity: Activity, hex: String) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightNavigationBars = isLight(hex)
    }

    private fun isLight(hex: String) = ColorUtils.calculateLuminance(Color.parseColor(hex)) > 0.5

    private fun barStyle(hex: String): SystemBarStyle {
        val color = Color.parseColor(hex)
        return if (isLight(hex)) SystemBarStyle.light(color, color)
        else SystemBarStyle.dark(color)
    }
}
