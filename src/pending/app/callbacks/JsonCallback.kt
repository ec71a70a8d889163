package app.callbacks

import app.browser.WebSettingsHelper
import app.holder.DelegateHolder
import app.webview.WebViewController
import org.json.JSONObject

/**
 * Single Function1 whose behaviour is picked by caseId. The receiver is cast to the type that case
 * expects, so a mismatched receiver fails with ClassCastException on the first call.
 */
class JsonCallback(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?
) : Function1<Any?, Any?> {

    constructor(caseId: Int, receiver: Any?, unused: Any?) : this(caseId, receiver)

    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            15 -> {
                invoke_case15(p1)
            }
        }
    }

    private fun invoke_case15(p1: Any?): Any? {
        val q = receiver as DelegateHolder

        val document = p1 as String
        val websitePermalinkDto = q.delegate as WebViewController
        // The URL is stored on the controller before the page starts loading.
        websitePermalinkDto.foundUrl = document.toString()
        val webView = q.delegate as WebViewController
        WebSettingsHelper.loadUrlInWebView(webView, document)

        return Unit
    }

}
