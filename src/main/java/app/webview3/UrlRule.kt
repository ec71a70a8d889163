/*
 * Holds one URL handling rule: an action type, a page-matching mode and a pattern.
 */
package app.webview3

data class UrlRule(val type: String, val pageType: String, val regex: String) {

    override fun toString(): String = "UrlHandlingUtil(type=$type, pageType=$pageType, regex=$regex)"
}
