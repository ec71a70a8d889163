package app.download

import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import androidx.lifecycle.lifecycleScope
import app.webview.WebViewController
import app.webview.blobUrlDownload
import app.webview.urlDownload
import kotlinx.coroutines.launch

/**
 * The WebView's downloads: a `blob:` URL is turned into data by the page ([blobUrlDownload],
 * saved under a timestamped name); an http(s) URL is fetched with the page's cookies and user
 * agent ([urlDownload]).
 */
class PageDownloadListener(val controller: WebViewController) : DownloadListener {
    override fun onDownloadStart(
        url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long,
    ) {
        // The name comes from Content-Disposition, then from the type and URL. For example,
        // "attachment; filename=a.pdf" gives "a.pdf".
        val name = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val downloader = controller.fileDownloader
        // The download runs in the activity's lifecycleScope, so it is cancelled when the activity
        // is destroyed.
        controller.activity.lifecycleScope.launch {
            if (url.startsWith("blob:")) {
                // A null user agent is passed on as "".
                blobUrlDownload(url, downloader, userAgent.orEmpty(), true, name, false)
            } else {
                urlDownload(
                    url, mimetype.orEmpty(), downloader, name, false,
                    CookieManager.getInstance().getCookie(url), userAgent,
                )
            }
        }
    }
}
