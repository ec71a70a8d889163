/*
 * Downloads url with a new FileDownloader only while a pendingResult is waiting, completes it with
 * the result, then always clears the slot.
 */
package app.webview

import app.download.FileDownloader

suspend fun clearPendingDownload(handler: JsCallback, url: String) {
    val download = FileDownloader(handler.context, handler.controller)
    val pendingResult = handler.pendingResult
    if (pendingResult != null) {
        val result = download.download(url)
        pendingResult.complete(result)
    }
    handler.pendingResult = null
}
