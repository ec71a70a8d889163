package app.ui2

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.startup.parseColor
import app.webview.WebViewController as AppState

/**
 * The banner frame over the main screen.
 * From API 35 the window no longer paints the system bars, so fillers in the config's bar colour
 * (`systemNavBarColor`, white by default) cover the system-bar insets at the BOTTOM, START and END;
 * outside fullscreen only, where the insets count as 0. START is the left side in a left-to-right
 * layout and the right side in a right-to-left one.
 */
@Composable
fun ShowNotificationContent(dataObject: AppState) {
    val activity = dataObject.activity
    // The controller's config is state already.
    val config = dataObject.appConfig
    // The API level is captured once and kept for the life of the composition.
    val isSdk35OrAbove = remember { Build.VERSION.SDK_INT >= 35 }
    // Below API 35 nothing is drawn.
    if (!isSdk35OrAbove) return
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current
    val insets = WindowInsets.systemBars
    // In fullscreen all three fillers are zero-sized.
    val fullscreen = config?.enableFullScreen == true
    val bottomInset = if (fullscreen) 0 else insets.getBottom(density)
    // getLeft and getRight return physical sides in pixels, whatever the layout direction.
    val leftInset = if (fullscreen) 0 else insets.getLeft(density, layoutDirection)
    val rightInset = if (fullscreen) 0 else insets.getRight(density, layoutDirection)
    val ltr = layoutDirection == LayoutDirection.Ltr
    // Inset pixels are divided by density to give dp.
    val scale = activity.resources.displayMetrics.density
    // With no configured colour, the fillers are white.
    val color = config?.systemNavBarColor ?: "#FFFFFF"
    Box(Modifier.fillMaxSize()) {
        BarFiller(color, "BOTTOM", bottomInset / scale)
        // CenterStart is mirrored in right-to-left layouts, so the right inset feeds START there.
        BarFiller(color, "START", (if (ltr) leftInset else rightInset) / scale)
        BarFiller(color, "END", (if (ltr) rightInset else leftInset) / scale)
    }
}

/** A bar of [color], [size] dp thick, along the [side] ("BOTTOM", "START" or "END") of the box. */
@Composable
private fun BoxScope.BarFiller(color: String, side: String, size: Float) {
    val modifier = when (side) {
        "BOTTOM" -> Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(size.dp)
        "START" -> Modifier.align(Alignment.CenterStart).fillMaxHeight().width(size.dp)
        else -> Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(size.dp)
    }
    // The tag is the side name ("BOTTOM", "START" or "END") for tests.
    Box(modifier.background(parseColor(Color.White, color)).testTag(side))
}
