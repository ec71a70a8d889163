package app.util

object StringUtils {
    /** [s] without its leading [prefix]; unchanged when it does not start with it. */
    @JvmStatic
    fun replacePrefix(prefix: String, s: String): String = s.removePrefix(prefix)
}
