/*
 * Downloads a URL by opening its stream on the IO dispatcher with the given cookie and user agent.
 * The stream then goes to FileDownloader.saveStream under a MIME type stripped of its parameters.
 * Any failure other than cancellation is logged and reported through reportFailure.
 */
package app.webview

import app.download.FileDownloader
import java.io.InputStream
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun urlDownload(url: String, mimeTypeHeader: String, download: FileDownloader, fileName: String?, requestUrl: Boolean, cookie: String?, userAgent: String?) {
    try {
        val openStream = UrlConnectionOpener(URL(url), cookie, userAgent, null) as suspend CoroutineScope.() -> InputStream
        val inputStream = withContext(Dispatchers.IO, openStream)
        // Only the part before the first ';' is kept, so "text/html; charset=utf-8" becomes
        // "text/html".
        val mimeType = if (mimeTypeHeader.contains(";")) mimeTypeHeader.split(";")[0] else mimeTypeHeader
        download.saveStream(download.activity, inputStream, mimeType = mimeType, fileName = fileName, requestUrl = requestUrl)
    } catch (e: CancellationException) {
        // A cancelled download is no failure; the cancellation goes on to the caller.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        download.reportFailure()
    }
}
