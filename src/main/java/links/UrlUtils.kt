package links

object UrlUtils {
    private val scheme = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

    /** Trims [url], encodes its spaces and gives it https:// when it has no scheme. */
    @JvmStatic
    fun normalize(url: String): String {
        val trimmed = url.trim().replace(" ", "%20")
        return if (scheme.containsMatchIn(trimmed)) trimmed else "https://" + trimmed.removePrefix("//")
    }
}
