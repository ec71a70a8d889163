package app.startup

import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.webview.WebViewController

/**
 * The main screen (route "mainScreen"): a full-width frame with the controller's WebView. The
 * argument order picks this screen; the other order draws an asset image.
 */
@Composable
fun AssetImageContent(appState: WebViewController, assetPath: MutableState<Any?>) {
    val controller = appState
    Box(Modifier.fillMaxWidth(1.0f)) {
        // The WebView's layout outlives the route, so it leaves a previous parent before it joins.
        AndroidView(factory = {
            (controller.scrollLayout.parent as? ViewGroup)?.removeView(controller.scrollLayout)
            controller.scrollLayout
        }, modifier = Modifier.fillMaxSize())
    }
}
