package com.evrodex.social_media

import android.content.Context
import java.io.File
import java.net.URL

object ImageUtils {
    /** Downloads the image at [url] into the cache as [fileName]; null when it cannot be had. */
    fun getBitmapFile(context: Context, url: String, fileName: String): File? = try {
        val file = File(context.cacheDir, fileName)
        // A blocking network read; off the main thread, because Android refuses network access
        // there. A cached file with the same name is overwritten.
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        // Any failure, whether a bad URL, a network error or a write error, ends here and yields
        // null.
        e.printStackTrace()
        null
    }
}
