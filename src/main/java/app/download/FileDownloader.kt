package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.webview.DownloadStartToastCoroutine
import app.webview.DownloadSuccessTask
import app.webview.FileOpenTask
import app.webview.MediaScanNoOpListener
import app.webview.UrlConnectionOpener
import app.webview.WebViewController
import com.evrodex.MainActivity
import java.io.File
import java.io.InputStream
import java.net.URL
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads files for the controller's WebView into the public Downloads folder: toasts "File
 * downloading" and then "File downloaded successfully in Downloads folder", has the file
 * media-scanned, and opens it 5 s later when `openFileAfterDownload` is set.
 */
class FileDownloader(@JvmField val controller: WebViewController) {
    /**
     * The context is not kept. The activity is always read from the controller.
     */
    constructor(context: Context, controller: WebViewController) : this(controller)

    /** Read when needed: the downloader is built before the controller has its activity. */
    val activity: MainActivity get() = controller.activity

    /**
     * Downloads [url] (http(s) with the page's cookies and [userAgent], or a `data:` URL) under
     * [fileName] (else a name guessed from the URL and its type). Returns the saved file, or null
     * when the download failed (the user is told).
     */
    suspend fun download(url: String, fileName: String?, requestUrl: Boolean, userAgent: String?): File? {
        return try {
            if (url.startsWith("data:")) {
                // For "data:image/png;base64,<data>", meta is "image/png;base64" and the MIME type
                // is "image/png". If there is no comma, meta is everything after "data:".
                val meta = url.substringAfter("data:").substringBefore(',')
                // With no comma, substringAfter returns the whole URL, which then decodes as the
                // payload.
                val payload = url.substringAfter(',')
                // Invalid base64 throws and ends in "Download failed". A plain payload is
                // percent-decoded, so "a%20b" and "a+b" both become "a b".
                val bytes = if (meta.endsWith(";base64")) Base64.decode(payload, Base64.DEFAULT)
                else URLDecoder.decode(payload, "UTF-8").toByteArray()
                saveStream(activity, bytes.inputStream(), mimeType = meta.substringBefore(';'), fileName = fileName, requestUrl = requestUrl)
            } else {
                @Suppress("UNCHECKED_CAST")
                val opener = UrlConnectionOpener(URL(url), CookieManager.getInstance().getCookie(url), userAgent, null)
                    as suspend CoroutineScope.() -> InputStream
                // The connection is opened on the IO dispatcher. The stream it returns is closed
                // by saveStream.
                val input = withContext(Dispatchers.IO, opener)
                // When no name is given, it is guessed from the URL alone, with no
                // Content-Disposition or type.
                val name = fileName ?: URLUtil.guessFileName(url, null, null)
                saveStream(activity, input, mimeType = mimeOf(name), fileName = name, requestUrl = requestUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reportFailure()
            null
        }
    }

    /** Downloads [url] with no name or user agent given; the result is the saved file or null. */
    suspend fun download(url: String): Any? = download(url, null, false, null)

    /**
     * Saves [input] into Downloads as [fileName] (a free name is taken when it exists) and tells
     * the user; returns the file. [requestUrl] is passed on by the callers and not read here.
     */
    suspend fun saveStream(
        activity: MainActivity,
        input: InputStream,
        mimeType: String? = null,
        fileName: String? = null,
        requestUrl: Boolean = false,
    ): File? {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, DownloadStartToastCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
        // A null or blank type falls back to a generic binary type, and that type is also what the
        // media scan gets.
        val type = mimeType?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
        val file = withContext(Dispatchers.IO) {
            val dir = downloadsDir().apply { mkdirs() }
            // Without a usable name, a generic one is derived from the type.
            val name = fileName?.takeIf { it.isNotBlank() } ?: URLUtil.guessFileName(null, null, type)
            var target = File(dir, name)
            var n = 1
            // If "report.pdf" exists, the file becomes "report (1).pdf", then "report (2).pdf". A
            // name without a dot, such as "notes", becomes "notes (1)".
            while (target.exists()) {
                target = File(dir, "${name.substringBeforeLast('.')} (${n++})" +
                    if (name.contains('.')) ".${name.substringAfterLast('.')}" else "")
            }
            // Both streams are closed even when the copy fails. The input is consumed here and
            // cannot be reused.
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target
        }
        // The scan makes the new file visible to other apps. Its completion is ignored.
        MediaScannerConnection.scanFile(activity, arrayOf(file.path), arrayOf(type), MediaScanNoOpListener())
        // This is run in place on the caller's dispatcher, not posted.
        DownloadSuccessTask(this, 0).run()
        // A missing config counts as off.
        if (controller.appConfig?.openFileAfterDownload == true) {
            FileOpenTask(this, file.name, type, 0).run()
        }
        return file
    }

    /** A file in the Downloads folder. */
    fun getDownloadedFile(name: String): File = File(downloadsDir(), name)

    /**
     * True when [url] names a file rather than a page (its extension has a MIME type other than
     * HTML); the file is then handed to the system download manager with the WebView's user agent
     * and cookies.
     */
    fun handleUrl(view: WebView, url: String): Boolean {
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url))
        // A URL with no known extension, such as ".../page?id=1", stays with the WebView. For
        // ".../report.pdf" the type is "application/pdf".
        if (mimeType == null || mimeType == "text/html") return false
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .addRequestHeader("User-Agent", view.settings.userAgentString)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, mimeType))
        // The Cookie header is added only when the cookie manager has cookies for this URL.
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        val manager = controller.appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
        (controller.downloadManager ?: app.intent.DownloadManager(controller).also { controller.downloadManager = it }).watch(url)
        return true
    }

    /** Downloads [url] (an intent's file link). */
    suspend fun load(url: String) {
        download(url)
    }

    /** Tells the user that a download failed. */
    fun reportFailure() = activity.runOnUiThread {
        Toast.makeText(activity.applicationContext, "Download failed", Toast.LENGTH_SHORT).show()
    }

    private fun mimeOf(name: String) =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())

    companion object {
        /** The public Downloads folder (under the external storage root, which the FileProvider serves). */
        @Suppress("DEPRECATION")
        fun downloadsDir(): File = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
    }
}
