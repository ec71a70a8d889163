package app.client

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import app.dialogs.DialogHolder
import app.dispatch2.DeferredTask
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.startup.EvaluateScriptCoroutine
import app.startup.WebViewNavigationUpdater
import app.util.WebViewUtils
import app.webview.ClickListener
import app.webview.WebViewController
import app.webview3.JsMessageHandler
import app.webview3.JsMessageRouter
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/** The controller's WebViewClient: URL routing, page events, error screen, HTTP auth. */
class WebViewClientImpl : WebViewClient() {
    /**
     * Null until set; every callback then does nothing, and URL routing returns false.
     */
    var owner: WebViewController? = null
    var context: Context? = null
    var permissionLauncher: ActivityResultLauncher<Intent>? = null
    var fileChooserLauncher: ActivityResultLauncher<Intent>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    var downloadLauncher: ActivityResultLauncher<Intent>? = null
    /** Set once the pending script has run. */
    val scriptStarted: MutableState<Boolean> = mutableStateOf(false)
    /** The page left for a UPI payment app, checked on return (`upiReturnFallback`). */
    var upiReturnUrl: String? = null
    /** The page-load flag of the resume hook (`WebViewLoadCallback`). */
    val resumeFlag = Ref.BooleanRef()

    /** Frames inside the page navigate on their own; the page's own navigations go through [handleUrl]. */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        request.isForMainFrame && handleUrl(view, request.url.toString())

    /**
     * Where a navigation of [view] to [url] goes; true when the app took it over. `w2n://` URLs go
     * to the app router, an `exitAppUrls` hit closes the app, other schemes than http(s) open
     * outside, and http(s) follows the URL rules: outside (ACTION_VIEW), custom (a Custom Tab) or
     * in the WebView with Referer and the custom request headers.
     */
    fun handleUrl(view: WebView, url: String): Boolean {
        // Without an owner, the WebView loads the URL itself.
        val dataObject = owner ?: return false
        val config = dataObject.appConfig
        // Reported before any routing, so a popup's URL is posted even when the app takes the
        // navigation over.
        postPopupUrl(dataObject, view, url)
        // Checked first, so app URLs never reach the exit or scheme rules.
        if (url.startsWith("w2n://")) {
            JsMessageRouter.handleAppUrl(dataObject, url)
            return true
        }
        // Blank entries are skipped, so they cannot close the app on unrelated pages.
        if (config?.exitAppUrls.orEmpty().any { it.isNotBlank() && url.startsWith(it) }) {
            dataObject.activity.finish()
            return true
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // These schemes stay in the WebView; returning false lets it load them.
            if (url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:") ||
                url.startsWith("blob:") || url.startsWith("file:")) return false
            // The current page is saved before leaving, so the return check knows where the
            // payment started.
            if (url.startsWith("upi:")) upiReturnUrl = view.url
            openOutside(dataObject, url)
            return true
        }
        when (JsMessageRouter.externalHandling(dataObject, url)) {
            true -> openOutside(dataObject, url)
            null -> openCustomTab(dataObject, url)
            // The loader gets its own copy of the custom headers, so changes to it leave the
            // configured map alone.
            false -> JsMessageHandler.loadUrlWithReferer(url, view, HashMap(dataObject.customHeaders.orEmpty()), dataObject)
        }
        // Every http(s) URL counts as taken over, even one loaded here, so the WebView never loads
        // it a second time without the headers.
        return true
    }

    /** Opens [url] in another app (ActivityContracts 1). */
    private fun openOutside(dataObject: WebViewController, url: String) = dataObject.permissionHelper.navigator.navigate(url)

    /** Opens [url] in a Custom Tab of the browser (its title hidden with `hideCustomTabTitle`). */
    private fun openCustomTab(dataObject: WebViewController, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A null session binder under this key marks the intent as a Custom Tab without a bound
        // session.
        intent.putExtras(Bundle().apply { putBinder(EXTRA_CUSTOM_TABS_SESSION, null) })
        // In the Custom Tabs extra, 0 hides the title and 1 shows the page title.
        intent.putExtra(EXTRA_TITLE_VISIBILITY, if (dataObject.appConfig?.hideCustomTabTitle == true) 0 else 1)
        try {
            dataObject.activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("WebViewClientImpl", "No browser opens $url")
        }
    }

    /** A popup's child WebView that is not attached yet reports its URL (`SwitchCallback` 20). */
    private fun postPopupUrl(dataObject: WebViewController, view: WebView, url: String) {
        // Only a view that is neither the main WebView nor one of the container's views counts. A
        // null container posts nothing, because null is not false.
        if (view !== dataObject.webView && dataObject.webViewContainer?.webViews?.contains(view) == false) {
            dataObject.lifecycleOwner?.popupUrlData?.value = url
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        val dataObject = owner ?: return
        postPopupUrl(dataObject, view, url)
        // Popups stop here; the load state below belongs to the main WebView.
        if (view !== dataObject.webView) return
        WebViewController.updateJavascriptInterface(dataObject, url)
        dataObject.isLoading = true
        dataObject.isPageLoaded = false
        // Only http(s) starts clear the error, so other loads, such as HTML data, keep it.
        if (url.startsWith("http")) dataObject.errorState.value = null
        dataObject.lifecycleOwner?.progressData?.value = 0
    }

    override fun onPageFinished(view: WebView, url: String) {
        val dataObject = owner ?: return
        val config = dataObject.appConfig
        // JSONObject.quote turns the CSS into a JS string literal, so quotes or newlines in it
        // cannot break the script.
        config?.globalCssString?.takeIf { it.isNotBlank() }?.let { css ->
            view.evaluateJavascript(
                "(function(){var s=document.createElement('style');s.innerHTML=${JSONObject.quote(css)};" +
                    "document.head.appendChild(s);})();", null
            )
        }
        config?.globalJsString?.takeIf { it.isNotBlank() }?.let { view.evaluateJavascript(it, null) }
        // The CSS and JS above go into every view, popups included; the state below is the main
        // view's only.
        if (view !== dataObject.webView) return
        dataObject.isLoading = false
        dataObject.isPageLoaded = true
        dataObject.lastUrl = url
        // A pull-to-refresh reload has finished: its spinner stops; the new URL decides whether
        // pull to refresh works on it.
        dataObject.scrollLayout.isRefreshing = false
        dataObject.navigator.mutableLoading.value = false
        if (WebViewUtils.pullToRefreshEnabled(dataObject)) WebViewUtils.launch(dataObject, WebViewNavigationUpdater(dataObject, null))
        dataObject.lifecycleOwner?.progressData?.value = 100
        // A saved scroll position comes back once the page is there; the WebView fills its parent.
        if (!dataObject.scrollRestored) {
            // Posted to the main looper: a WebView still off screen (behind the splash) runs no view posts.
            val main = Handler(Looper.getMainLooper())
            // The main looper runs these in posting order: task 7, then task 8.
            main.post(DeferredTask(7, this))
            main.post(DeferredTask(8, view))
        }
        // Until scriptStarted is set, every finished load of the main page launches the script.
        if (dataObject.pendingScript != null && !scriptStarted.value) {
            WebViewUtils.launch(dataObject, EvaluateScriptCoroutine(dataObject, mutableStateOf(view), scriptStarted, null))
        }
    }

    /** A page that fails to load shows the config's error screen (`errorScreen`, `errorScreenData`). */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        val dataObject = owner ?: return
        // Subresource failures, and a config without the error screen, leave the WebView's own
        // error handling.
        if (!request.isForMainFrame || dataObject.appConfig?.errorScreen != true) return
        val failingUrl = request.url.toString()
        dataObject.errorState.value = failingUrl
        val data = dataObject.appConfig?.errorScreenData
        // htmlEncode keeps the config texts and the error description from being read as markup.
        val title = TextUtils.htmlEncode(data?.title ?: "Something went wrong")
        val message = TextUtils.htmlEncode(data?.message ?: error.description?.toString().orEmpty())
        val button = TextUtils.htmlEncode(data?.buttonText ?: "Retry")
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>" +
            "<body style=\"font-family:sans-serif;text-align:center;padding-top:30%\">" +
            "<h2>$title</h2><p>$message</p><p><a href=\"${TextUtils.htmlEncode(failingUrl)}\">$button</a></p></body></html>"
        // The failing URL becomes the history entry, so the error page stands in for it in back
        // navigation.
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", failingUrl)
    }

    /** Asks for the user name and password of an HTTP-auth request; Cancel cancels it. */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        // Without an activity no dialog can show, so the request is cancelled rather than left
        // waiting.
        val activity = owner?.activity ?: return handler.cancel()
        val user = EditText(activity).apply { hint = "Username" }
        val password = EditText(activity).apply {
            hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val fields = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(user)
            addView(password)
        }
        // Not cancelable, so the dialog closes only through its two buttons.
        AlertDialog.Builder(activity)
            .setTitle(host)
            .setView(fields)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> handler.proceed(user.text.toString(), password.text.toString()) }
            .setNegativeButton(android.R.string.cancel, ClickListener(1, DialogHolder(handler)))
            .show()
    }

    companion object {
        /**
         * Custom Tabs extra keys; browsers read them by these exact names.
         */
        const val EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION"
        const val EXTRA_TITLE_VISIBILITY = "android.support.customtabs.extra.TITLE_VISIBILITY"
    }
}
