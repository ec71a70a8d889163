package app.systembars

import app.theme.ThemeUtils
import com.evrodex.MainActivity

/** Both bars edge-to-edge in their colours (API 30+). */
fun applyBarColors(statusColor: String, navColor: String, activity: MainActivity) =
    ThemeUtils.applyEdgeToEdgeColors(navColor, statusColor, activity)

/** Both bars on the older path: the window's bar colours, icons to match. */
fun applyBarColorsCompat(activity: MainActivity, statusColor: String, navColor: String, edgeToEdgeEnabled: Boolean) =
    ThemeUtils.applySystemBarColors(activity, statusColor, navColor, edgeToEdgeEnabled)
