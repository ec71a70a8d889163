package app.webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.download.FileDownloader
import app.startup.PointerHandler

/**
 * The download manager's composable slot: the files in the Downloads folder, newest first. While
 * a completed download waits ([ctrl]'s `downloadManager.pendingIntent`), a tap on the list handles
 * it (PointerHandler 0 → ThemeColorHandler 0: its file is opened).
 */
class ComposableUpdater {
    @Composable
    fun render(ctrl: WebViewController? = null) {
        val files = remember {
            // The list is read once and kept by remember, so files added later do not appear until
            // the slot is built again. listFiles gives null for a missing folder, hence orEmpty.
            FileDownloader.downloadsDir().listFiles().orEmpty().filter { it.isFile }.sortedByDescending { it.lastModified() }
        }
        // Set once from whether a download is pending. PointerHandler receives this state.
        val pending = remember { mutableStateOf<Any?>(ctrl?.downloadManager?.pendingIntent != null) }
        // Tap handling is attached only while pending is exactly true.
        val onTap = if (ctrl != null && pending.value == true) {
            @Suppress("UNCHECKED_CAST")
            Modifier.pointerInput(ctrl, PointerHandler(0, ctrl, pending) as suspend PointerInputScope.() -> Unit)
        } else Modifier
        // pointerInput is keyed on ctrl, so its handler restarts only when the controller changes.
        LazyColumn(Modifier.fillMaxSize().then(onTap)) {
            item { Text("Downloads", Modifier.padding(16.dp), fontWeight = FontWeight.Bold) }
            if (files.isEmpty()) item { Text("No downloads yet", Modifier.padding(16.dp)) }
            items(files) { Text(it.name, Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
        }
    }
}
