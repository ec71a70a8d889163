package app.startup

import app.data.DownloadItem
import app.webview.WebViewController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets


/* Shared implementation of many single-argument callbacks; [kind] selects which one runs. */
class LambdaDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each kind casts first, second and arg to its own types, so a mismatched kind or argument
        // throws a ClassCastException.
        return when (kind) {
            1 -> {
                val item = first as DownloadItem
                val controller = second as WebViewController
                val encoded = URLEncoder.encode(item.url, StandardCharsets.UTF_8.toString())
                // Navigation happens only for a non-empty encoded URL; a null consent state skips
                // it.
                if (encoded != null && encoded != "") {
                    controller.consentState?.navigate("downloadScreen/" + encoded)
                }
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
