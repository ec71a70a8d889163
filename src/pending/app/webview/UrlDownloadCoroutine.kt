package app.webview

import com.evrodex.MainActivity
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun urlDownload(url: String, method: String, download: FileDownloader, suggestCookie: String?, requestUrl: Boolean, contentDisposition: String?, mime: String?) {
    try {
        val ua = UrlConnectionOpener(URL(url), contentDisposition, mime, null)
        // Opening the connection is blocking, so it runs on the IO dispatcher.
        val inputStream = withContext(Dispatchers.IO) {
            ua.open()
        }
        // Keeps only the part before the first ";", e.g. "text/plain; charset=utf-8" gives
        // "text/plain".
        val mimeType = if (method.contains(";")) method.split(";")[0] else method
        download.saveStream((download.activity as MainActivity), inputStream, mimeType = mimeType, fileName = suggestCookie, requestUrl = requestUrl)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
