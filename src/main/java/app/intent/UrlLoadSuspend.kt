package app.intent

import app.download.FileDownloader

class UrlLoadSuspend(private val urlHandler: FileDownloader, private val url: String) {
    suspend operator fun invoke() {
        urlHandler.load(url)
    }
}
