package app.webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.download.FileDownloader

/** The download manager's composable slot: the files in the Downloads folder, newest first. */
class ComposableUpdater {
    @Composable
    fun render() {
        val files = remember {
            FileDownloader.downloadsDir().listFiles().orEmpty().filter { it.isFile }.sortedByDescending { it.lastModified() }
        }
        LazyColumn(Modifier.fillMaxSize()) {
            item { Text("Downloads", Modifier.padding(16.dp), fontWeight = FontWeight.Bold) }
            if (files.isEmpty()) item { Text("No downloads yet", Modifier.padding(16.dp)) }
            items(files) { Text(it.name, Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) }
        }
    }
}
