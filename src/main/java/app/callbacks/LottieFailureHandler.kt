package app.callbacks

import androidx.compose.runtime.MutableState
import app.startup.hideSplash
import app.webview.WebViewController
import com.airbnb.lottie.LottieListener

/** The Lottie splash could not load its animation: marks [failed] and ends the splash. */
class LottieFailureHandler(
    private val kind: Int,
    private val ctrl: WebViewController,
    private val failed: MutableState<Any?>,
) : LottieListener<Throwable> {
    override fun onResult(result: Throwable) {
        result.printStackTrace()
        // Set before the splash ends, and the splash ends anyway, so a missing animation never
        // holds the app on it.
        failed.value = true
        hideSplash(ctrl)
    }
}
