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

    /**
     * Index of the first nav item whose conditions match [url], or -1. [labels] and [conditions]
     * are index-aligned; a condition's key names the match ("exact", "start", "contains", "end",
     * "regex"), its value the URL part. An item without conditions matches no URL.
     */
    fun findMatchingIndex(url: String, labels: List<String>, conditions: List<Map<String, String>>): Int =
        labels.indices.firstOrNull { i ->
            conditions.getOrNull(i).orEmpty().any { (kind, value) ->
                when (kind.lowercase()) {
                    "exact" -> url == value
                    "start", "startswith" -> url.startsWith(value)
                    "contains" -> url.contains(value)
                    "end", "endswith" -> url.endsWith(value)
                    "regex" -> runCatching { Regex(value).containsMatchIn(url) }.getOrDefault(false)
                    else -> false
                }
            }
        } ?: -1

    private fun barStyle(hex: String): SystemBarStyle {
        val color = Color.parseColor(hex)
        return if (ColorUtils.calculateLuminance(color) > 0.5) SystemBarStyle.light(color, color)
        else SystemBarStyle.dark(color)
    }
}
