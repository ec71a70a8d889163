package app.webview

import app.download.FileDownloader
import kotlinx.coroutines.CompletableDeferred

suspend fun blobUrlDownload(url: String?, download: FileDownloader, userAgent: String?, contentDisposition: Boolean, suggestedFileName: String?, requestUrl: Boolean) {
    val controller = download.controller
    // A null url throws here, before any blob bridging starts.
    var contentUrl: String? = url!!
    if (url.startsWith("blob:")) {
        val jsCallback = controller.jsCallback!!
        // Completed by the page once the blob content has been converted
        val bridged = CompletableDeferred<String?>()
        jsCallback.blobResult = bridged
        val webView = controller.webView
        // Without a WebView no page can answer, so nothing is awaited or downloaded.
        if (webView == null) return
        webView.loadUrl(controller.jsCallback!!.buildUrl(url, userAgent!!))
        contentUrl = bridged.await()
    }
    var resolvedFileName = suggestedFileName
    // Without a suggested name the downloader picks one.
    if (contentDisposition && suggestedFileName != null) {
        val base = suggestedFileName.substringBeforeLast(".")
        val timestamp = System.currentTimeMillis()
        val suffix = suggestedFileName.substringAfterLast(".")
        // Adds a timestamp before the extension, e.g. "report.pdf" becomes
        // "report_1700000000000.pdf"; a name without a dot gets its whole name as both base and
        // suffix.
        resolvedFileName = "${base}_$timestamp.$suffix"
    } else {
        // A suggested name without an extension is dropped so the downloader picks one.
        if (resolvedFileName != null && resolvedFileName.contains(".")) {
            resolvedFileName = suggestedFileName
        } else {
            resolvedFileName = null
        }
    }

    download.download(contentUrl!!, resolvedFileName, requestUrl, userAgent)
}
