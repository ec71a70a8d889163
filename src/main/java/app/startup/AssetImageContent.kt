package app.startup

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.webview.WebViewController
import com.evrodex.R
import java.io.IOException

/**
 * The main screen (route "mainScreen"): a full-width frame with the controller's effects and its
 * main content. The argument order picks this screen; the other order draws an asset image.
 */
@Composable
fun AssetImageContent(appState: WebViewController, assetPath: MutableState<Any?>) {
    ScreenComposables.ControllerEffects(appState)
    Box(Modifier.fillMaxWidth(1.0f)) {
        app.webview.AdContainers(appState) { ScreenComposables.MainContent(appState, appState.screenState) }
    }
    // On API 35+ the system-bar areas around the content take the config's bar colour.
    app.ui2.ShowNotificationContent(appState)
}

/**
 * An image from the app's assets at the path held in [assetPath], filling its box; the bundled
 * placeholder drawable when there is no path or the asset cannot be read. The argument order picks
 * this overload; the other order draws the main screen.
 */
@Composable
fun AssetImageContent(assetPath: MutableState<Any?>, appState: WebViewController) {
    val path = assetPath.value as String?
    // Loading is redone only when the path string changes; the result, including null, is
    // remembered. An empty path is treated like no image and never opened.
    val image = remember(path) {
        val drawable = if (path == null || path == "") null else try {
            appState.activity.assets.open(path).use { Drawable.createFromStream(it, null) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        drawable?.let { BitmapPainter(it.toBitmap().asImageBitmap()) }
    }
    // Falls back to the bundled drawable when no asset image could be loaded
    val painter: Painter = image ?: painterResource(R.drawable.image_placeholder)
    Image(
        painter, null,
        Modifier.fillMaxSize().background(Color.Transparent, RectangleShape).clip(RoundedCornerShape(3)),
        contentScale = ContentScale.Fit,
    )
}
