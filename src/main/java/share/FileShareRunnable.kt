package share

import android.content.Intent
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.webview.CacheFileWriter
import app.webview.MainActivityUiTask
import app.webview.WebViewController
import com.evrodex.MainActivity
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares the file at [url] (type "file" of the page's `share`): shows the wait toast, downloads
 * the file into the cache ([CacheFileWriter]) and offers it through the app's FileProvider, with
 * [text] beside it. [extension] names the file's type when the URL does not.
 */
class FileShareRunnable(
    val url: String,
    val activity: MainActivity,
    val extension: String?,
    val text: String?,
    val controller: WebViewController,
) : Runnable {
    override fun run() {
        // The wait toast is shown first, on the calling thread, before any download starts.
        MainActivityUiTask(activity, null, 0).run()
        activity.lifecycleScope.launch {
            // The network read runs on IO; any failure is printed and ends the share with no
            // chooser shown.
            val bytes = withContext(Dispatchers.IO) {
                try {
                    URL(url).openStream().use { it.readBytes() }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } ?: return@launch
            // A leading dot in extension is dropped; without extension the URL's own extension is
            // used, which may be empty.
            val ext = extension?.removePrefix(".") ?: MimeTypeMap.getFileExtensionFromUrl(url)
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
            val name = URLUtil.guessFileName(url, null, mime).substringBeforeLast('.') +
                if (ext.isNullOrEmpty()) "" else ".$ext"
            @Suppress("UNCHECKED_CAST")
            val writer = CacheFileWriter(activity, name, bytes, null) as suspend CoroutineScope.() -> File?
            val file = withContext(Dispatchers.IO, writer) ?: return@launch
            // The authority is the package name plus ".provider", and the read-grant flag lets the
            // receiving app open the uri.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
            val intent = Intent(Intent.ACTION_SEND)
                .setType(mime)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
            activity.startActivity(Intent.createChooser(intent, "Share"))
        }
    }
}
