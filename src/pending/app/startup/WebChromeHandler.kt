package app.startup

import android.os.Message
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.WebViewController

// WebChromeClient that navigates back when the page closes its window (or
// tries to and gets the "Scripts may close only" console error), and that
// declines popup windows.
internal class WebChromeHandler(
    private val webState: WebViewController
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // Popup windows are not supported.
        return false
    }

    /**
     * Closing does not destroy anything here; it only pops one entry from the consent navigation
     * stack, and nothing happens when consentState is null.
     */
    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        webState.consentState?.navigateBack()
        Log.d("close", "Close the current window")
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val str = consoleMessage.message()
        // Matched by substring, so any console message containing this text triggers a back
        // navigation.
        if (str.contains("Scripts may close only")) {
            val h = webState
            // Never navigate away from the splash screen.
            if (h.consentState?.currentStackEntry()?.pageData?.data?.value as? String != "splashScreen") {
                h.consentState?.navigateBack()
            }
        }
        // The super call still decides the returned value, so console messages keep their default
        // handling.
        return super.onConsoleMessage(consoleMessage)
    }

}
