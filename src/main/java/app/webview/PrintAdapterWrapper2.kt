/*
 * Passes onLayout, onWrite and onFinish through to the wrapped adapter, with both mode branches
 * doing the same in layout and write. Only onFinish differs by mode: it casts state to the object
 * that owns printHelper and posts a different follow-up to that object's UI thread.
 */
package app.webview

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter

/**
 * Wraps a PrintDocumentAdapter, remembers the media size picked after the first layout
 * and saves it when printing finishes.
 */
class PrintAdapterWrapper2(
    val adapter: PrintDocumentAdapter,
    val state: Any,
    val mode: Int,
) : PrintDocumentAdapter() {

    /**
     * The first onLayout only clears this flag, so its media size is never kept; later layouts
     * overwrite mediaSize. For example, layouts with A4 then Letter leave Letter, while a single
     * layout leaves null and nothing is saved.
     */
    var firstLayout = true
    var mediaSize: PrintAttributes.MediaSize? = null

    override fun onLayout(
        oldAttrs: PrintAttributes?,
        newAttrs: PrintAttributes,
        cancel: CancellationSignal?,
        callback: PrintDocumentAdapter.LayoutResultCallback,
        meta: Bundle?
    ) {
        when (mode) {
            0 -> {
                if (firstLayout) firstLayout = false
                else newAttrs.mediaSize?.let { mediaSize = it }
                adapter.onLayout(oldAttrs, newAttrs, cancel, callback, meta)
            }

            else -> {
                if (firstLayout) firstLayout = false
                else newAttrs.mediaSize?.let { mediaSize = it }
                adapter.onLayout(oldAttrs, newAttrs, cancel, callback, meta)
            }
        }
    }

    override fun onWrite(pages: Array<out PageRange>?, dest: ParcelFileDescriptor, cancel: CancellationSignal?, callback: PrintDocumentAdapter.WriteResultCallback) {
        when (mode) {
            0 -> adapter.onWrite(pages, dest, cancel, callback)
            else -> adapter.onWrite(pages, dest, cancel, callback)
        }
    }

    override fun onFinish() {
        when (mode) {
            0 -> {
                // Mode 0 requires state to be a JsBridge, or the cast throws.
                val actualState = state as JsBridge
                super.onFinish()
                adapter.onFinish()
                // A recorded size needs printHelper to be set, or !! throws.
                mediaSize?.let { actualState.printHelper!!.saveMediaSize(actualState.activity, it) }
                actualState.mainActivity.runOnUiThread(PrintTask(actualState, 1))
            }

            else -> {
                // Any non-zero mode requires state to be a JsCallback.
                val actualState = state as JsCallback
                super.onFinish()
                adapter.onFinish()
                mediaSize?.let { actualState.printHelper!!.saveMediaSize(actualState.activity, it) }
                actualState.mainActivity.runOnUiThread(WebViewActionRunnable(actualState, 18))
            }
        }
    }
}
