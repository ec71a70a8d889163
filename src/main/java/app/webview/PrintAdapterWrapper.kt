/*
 * Wraps a WebView print adapter and forwards layout, write and finish to it. Along the way it
 * notes the media size chosen in later layout passes and stores that size through PrintHelper once
 * printing finishes.
 */
package app.webview

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import app.print.PrintHelper

class PrintAdapterWrapper(
    private val delegate: PrintDocumentAdapter,
    private val printHelper: PrintHelper,
    private val context: Context
) : PrintDocumentAdapter() {

    /**
     * Size from the latest layout after the first; if only the first layout ran, it stays null and
     * nothing is stored on finish.
     */
    private var pendingMediaSize: PrintAttributes.MediaSize? = null
    /**
     * True until the first onLayout call, which gets the attributes set up when printing began.
     */
    private var firstLayout = true

    override fun onFinish() {
        super.onFinish()
        delegate.onFinish()
        pendingMediaSize?.let { printHelper.updateMediaSize(context, it) }
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback?,
        metadata: Bundle?
    ) {
        // The first layout pass is skipped; later passes remember the chosen media size.
        if (firstLayout) {
            firstLayout = false
        } else {
            newAttributes.mediaSize?.let { pendingMediaSize = it }
        }
        // The delegate sees every pass, including the skipped first one, so the skip only affects
        // which size is stored.
        delegate.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor?,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback?
    ) {
        delegate.onWrite(pages, destination, cancellationSignal, callback)
    }
}
