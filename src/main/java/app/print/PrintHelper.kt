package app.print

import android.content.Context
import android.print.PrintAttributes
import com.evrodex.MainActivity

/**
 * Printing of web pages: remembers the paper size last chosen in the print dialog. Until one is
 * chosen, the size named by the config's `printSize` (default "ISO_A4") is used.
 */
class PrintHelper(val activity: MainActivity) {

    /** Remembers [size] as the paper size of the next print job. */
    fun saveMediaSize(context: Context, size: PrintAttributes.MediaSize) = updateMediaSize(context, size)

    fun updateMediaSize(context: Context, size: PrintAttributes.MediaSize) {
        // All four fields are written together, because getMediaSize treats a stored id as meaning
        // the rest were saved.
        prefs(context).edit()
            .putString(KEY_ID, size.id)
            .putString(KEY_LABEL, size.getLabel(context.packageManager))
            .putInt(KEY_WIDTH, size.widthMils)
            .putInt(KEY_HEIGHT, size.heightMils)
            .apply()
    }

    /**
     * The same lookup as getMediaSize: the remembered size first.
     */
    fun defaultMediaSize(context: Context): PrintAttributes.MediaSize = getMediaSize(context)

    companion object {
        private const val PREFS = "print_settings"
        private const val KEY_ID = "media_size_id"
        private const val KEY_LABEL = "media_size_label"
        private const val KEY_WIDTH = "media_size_width"
        private const val KEY_HEIGHT = "media_size_height"

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** The remembered paper size, else the configured `printSize`, else ISO A4. */
        @JvmStatic
        fun getMediaSize(context: Context): PrintAttributes.MediaSize {
            val prefs = prefs(context)
            // A stored id means a size was saved. The label falls back to the id, and width and
            // height fall back to 0.
            val id = prefs.getString(KEY_ID, null)
            if (id != null) {
                return PrintAttributes.MediaSize(
                    id, prefs.getString(KEY_LABEL, id)!!, prefs.getInt(KEY_WIDTH, 0), prefs.getInt(KEY_HEIGHT, 0)
                )
            }
            // Only a MainActivity context reaches the config; any other context uses ISO_A4.
            val name = (context as? MainActivity)?.dataObject?.appConfig?.printSize ?: "ISO_A4"
            return try {
                // printSize names a static field of MediaSize, e.g. "NA_LETTER". An unknown name,
                // or a field that is not a MediaSize, falls back to ISO A4.
                PrintAttributes.MediaSize::class.java.getField(name).get(null) as PrintAttributes.MediaSize
            } catch (e: Exception) {
                PrintAttributes.MediaSize.ISO_A4
            }
        }
    }
}
