package app.webview

import android.util.Log
import com.evrodex.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * UPI Return Fallback — after 8 seconds, if the WebView is still on the
 * return URL (CashFree has not navigated away), reload the WebView.
 */
suspend fun CoroutineScope.upiReturnFallback(activity: MainActivity, returnUrl: String?) {
    // Waits 8000 ms so the payment page has time to navigate away on its own.
    delay(8000)
    // The activity may have finished or the coroutine been cancelled during the wait.
    if (!isActive || activity.isFinishing || activity.isDestroyed) return
    val view = activity.dataObject.webView ?: return
    val currentUrl = view.url
    // A null returnUrl never matches, so no reload happens without a known return URL.
    if (returnUrl != null && currentUrl == returnUrl) {
        Log.d("MainActivity", "UPI return fallback: URL unchanged after 8000ms, reloading")
        view.reload()
    } else {
        Log.d("MainActivity", "UPI return: CashFree navigated to $currentUrl \u2014 no fallback needed")
    }
}
