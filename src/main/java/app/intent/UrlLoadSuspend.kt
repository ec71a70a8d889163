/*
 * Suspending callable that hands its stored URL to the downloader's load.
 */
package app.intent

import app.download.FileDownloader

class UrlLoadSuspend(private val downloader: FileDownloader, private val url: String) {
    suspend operator fun invoke() {
        downloader.load(url)
    }
}
