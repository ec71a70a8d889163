package app.download

import app.webview.WebViewController

/** Downloads files for the controller's WebView. */
class FileDownloader(val controller: WebViewController)
