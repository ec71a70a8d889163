package app.startup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.webview.WebViewController

/**
 * The main screen (route "mainScreen"): a full-width frame with the controller's effects and its
 * main content. The argument order picks this screen; the other order draws an asset image.
 */
@Composable
fun AssetImageContent(appState: WebViewController, assetPath: MutableState<Any?>) {
    val controller = appState
    ScreenComposables.ControllerEffects(controller)
    Box(Modifier.fillMaxWidth(1.0f)) {
        ScreenComposables.MainContent(controller, controller.screenState)
    }
    // The compiled original also registered a back action (ExitAppAction 1) with the back handler
    // disabled, so it never ran; it is left out.
}
