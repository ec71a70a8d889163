/*
 * Runs print work for a bridge session. Kind 0 injects a print stylesheet into the WebView page,
 * and once that script has run, it builds page attributes and sends the WebView's print adapter,
 * wrapped, to the system print manager. Every other kind only shows a completion toast. The print
 * helper is created lazily and kept on the session, so later print runs reuse it.
 */
package app.webview

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.content.Context
import android.webkit.WebView
import android.widget.Toast
import app.print.PrintHelper

class PrintTask(private val session: JsBridge, private val kind: Int) : Runnable {
        override fun run() {
            when (kind) {
                0 -> {
                    // The !! throws if the session has no WebView.
                    val printView = session.dataObject.webView!!
                    // Force a white page background when printing; the print starts once the style is in.
                    printView.evaluateJavascript("(function() {" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = '@media print { body { background-color: #FFFFFF; } }';" +
                            "document.head.appendChild(style);" +
                            "})()") {
                    // Get a PrintManager instance
                    val printManager = (session.activity.getSystemService(Context.PRINT_SERVICE))
                            as (PrintManager)
                    // Create the PrintHelper on first use and keep it on the session.
                    var printHelper = session.printHelper
                    // The helper is created on first use and stored on the session, so later runs
                    // reuse it.
                    if (printHelper == null) {
                        printHelper = PrintHelper(session.mainActivity)
                        session.printHelper = printHelper
                    }
                    // The media size comes from PrintHelper.getMediaSize for the session's
                    // activity.
                    val printAttributes =  PrintAttributes.Builder()
                        .setMediaSize(PrintHelper.getMediaSize(session.activity)).build()
                    // Get a print adapter instance
                    val viewToPrint: WebView = session.dataObject.webView!!
                    val printAdapter: PrintDocumentAdapter =
                        viewToPrint.createPrintDocumentAdapter("W2N_DOC Document")
                        // The job name and the adapter's document name are the same string.
                        printManager.print("W2N_DOC Document",
                            PrintAdapterWrapper2(printAdapter, session, 0), printAttributes)
                    }
                }

                else -> Toast.makeText(session.activity, "Print Completed", Toast.LENGTH_LONG).show()
            }
        }
    }
