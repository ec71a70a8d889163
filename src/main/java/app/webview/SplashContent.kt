package app.webview

import android.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import app.startup.splashPending
import app.startup.splashStart

/** The splash screen (route "splashScreen"): the configured background while the app starts. */
@Composable
fun SplashContent(host: WebViewController) {
    val splashConfig = host.appConfig?.splash
    LaunchedEffect(host) {
        splashPending = true
        splashStart = System.currentTimeMillis()
    }
    // With no configured background color, white is used; a string Color.parseColor rejects falls
    // back to white as well.
    val background = try {
        ComposeColor(Color.parseColor(splashConfig?.backgroundColor ?: "#FFFFFF"))
    } catch (e: Exception) {
        ComposeColor.White
    }
    // Nothing is drawn while the splash is hidden.
    if (!host.splashHidden.value) {
        Box(Modifier.fillMaxSize().background(background))
    }
}
