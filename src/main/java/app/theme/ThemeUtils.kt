package app.theme

import android.content.Context
import android.app.Activity
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import app.webview.WebViewController

/**
 * Colours and appearance of the system bars. Two entry points, one argument order each:
 * edge-to-edge `(nav, status, host, edgeToEdgeEnabled)` and legacy `(activity, status, nav, edgeToEdgeEnabled)`.
 */
object ThemeUtils {
    /** Edge-to-edge bars: each takes its colour, with dark icons on a light colour; no nav colour: the status colour. */
    fun applyEdgeToEdgeColors(navColor: String?, statusColor: String, host: ComponentActivity, edgeToEdgeEnabled: Boolean = true) {
        // Color.parseColor throws IllegalArgumentException on a malformed colour string. The
        // navigation bar falls back to the status colour.
        host.enableEdgeToEdge(barStyle(statusColor), barStyle(navColor ?: statusColor))
        // The window fits the system bars only when edge-to-edge is disabled.
        WindowCompat.setDecorFitsSystemWindows(host.window, !edgeToEdgeEnabled)
    }

    /** The same, called with the compiled default-argument mask in place of [edgeToEdgeEnabled] (left at its default). */
    fun applyEdgeToEdgeColors(navColor: String?, statusColor: String, host: ComponentActivity, @Suppress("UNUSED_PARAMETER") mask: Int) =
        applyEdgeToEdgeColors(navColor, statusColor, host)

    /** Forgets the stored passcode, for an app whose config has no passcode settings. */
    fun resetPasscode(context: Context) {
        // apply() writes in the background; the removal may not be on disk when this returns.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().remove("passcode").apply()
    }

    /**
     * The older path (below API 30, or edge-to-edge disabled): the window's bar colours are set directly,
     * with icons to match; no nav colour leaves the navigation bar as it is. The layout is left as it is
     * ([edgeToEdgeEnabled] keeps the callers' one argument order).
     */
    fun applySystemBarColors(activity: Activity, statusColor: String, navColor: String?, edgeToEdgeEnabled: Boolean = true) {
        val window = activity.window
        // This throws on a malformed colour, before any bar changes.
        window.statusBarColor = Color.parseColor(statusColor)
        applyStatusBarAppearance(activity, statusColor)
        // A null navigation colour leaves the navigation bar's colour and icons untouched.
        if (navColor != null) {
            window.navigationBarColor = Color.parseColor(navColor)
            applyNavigationBarAppearance(activity, navColor)
        }
    }

    /**
     * The controller's config colours again, on the path the start takes: edge-to-edge on API 30+
     * unless `disableEdgeToEdge`, else the legacy one; a missing colour is white.
     */
    fun applyConfigColors(ctrl: WebViewController) {
        val status = ctrl.appConfig?.statusBarColor ?: "#FFFFFF"
        val nav = ctrl.appConfig?.systemNavBarColor ?: "#FFFFFF"
        // The order here is status colour, then navigation colour.
        app.startup.Logger.applySystemBarColors(ctrl, status, nav, true)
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

    /**
     * Luminance runs from 0 (black) to 1 (white). #FFFFFF gives 1.0 (light), and #808080 gives
     * about 0.22, so mid grey counts as dark and gets light icons.
     */
    private fun isLight(hex: String) = ColorUtils.calculateLuminance(Color.parseColor(hex)) > 0.5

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
        // A light colour is used for both the light and dark scrim, so the bar keeps its colour in
        // dark mode too.
        return if (isLight(hex)) SystemBarStyle.light(color, color)
        else SystemBarStyle.dark(color)
    }
}
