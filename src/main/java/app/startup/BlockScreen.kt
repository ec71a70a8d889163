package app.startup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A full screen that blocks the app, naming its [blockType]. */
@Composable
fun BlockScreen(blockType: String) {
    // White fills the whole screen so nothing beneath shows; blockType is shown as given, in
    // black.
    Box(Modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.Center) {
        Text(blockType, color = Color.Black)
    }
}
