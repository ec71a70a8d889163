/*
 * Prints each page as soon as it finishes loading. It builds print attributes from PrintHelper's
 * default media size and wraps the WebView's print adapter so that a changed size is saved. It
 * then hands both to the print service.
 */
package app.webview

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.print.PrintHelper

class PrintingWebViewClient(
    private val printHelper: PrintHelper
) : WebViewClient() {

    /**
     * Returning false keeps every navigation inside this WebView.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

    override fun onPageFinished(view: WebView, url: String) {
        val context = view.context
        // Without a print service, nothing is printed.
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
        val attributes = PrintAttributes.Builder()
            .setMediaSize(printHelper.defaultMediaSize(context))
            .build()
        val delegate = view.createPrintDocumentAdapter("My Document")
        printManager.print("My Document", PrintAdapterWrapper(delegate, printHelper, context), attributes)
    }
}
