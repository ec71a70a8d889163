package app.webview3

import app.webview.WebViewController

/**
 * The URL rules of the controller (`ctrl.urlRules`). Rules set at run time come first,
 * then one per configured pattern: `internalExternalLinks` open outside the app (EXTERNAL) and
 * `urlRedirecting` get custom handling (CUSTOM, a Custom Tab); both match anywhere in the URL.
 */
class UrlRules(private val dataObject: WebViewController) {
    val runtimeRules: MutableList<UrlRule> = mutableListOf()

    /**
     * Rebuilt on every read, so new runtime rules and config changes apply at once. The order is
     * runtime rules, then EXTERNAL, then CUSTOM.
     */
    val allRegexHandling: List<UrlRule>
        get() = runtimeRules +
            dataObject.appConfig?.internalExternalLinks.orEmpty().map { UrlRule("EXTERNAL", "MULTIPLE_PAGE", it) } +
            dataObject.appConfig?.urlRedirecting.orEmpty().map { UrlRule("CUSTOM", "MULTIPLE_PAGE", it) }
}
