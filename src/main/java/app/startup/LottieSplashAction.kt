/*
 * Configures a Lottie splash view and returns rootView when invoked; the public constructor fixes
 * kind 0, and other kinds return Unit. Fields are stored as Any and cast back in invoke, so a
 * wrong type shows up only as a ClassCastException at call time. The animation comes from a JSON
 * file whose path is saved under "ota_splash" in "app_prefs", or else from the bundled raw
 * resource. After loading, a failure handler tied to timeoutCallback and a progress listener tied
 * to dismissCallback are attached.
 */
package app.startup

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.MutableState
import app.callbacks.LottieFailureHandler
import app.callbacks.LottieProgressListener
import app.webview.WebViewController
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.evrodex.R
import java.io.File

class LottieSplashAction private constructor(
    private val kind: Int,
    val lottieView: Any,
    val rootView: Any,
    val repeatMode: String,
    val appState: Any,
    val fontDelegate: Any,
    val context: Any,
    val timeoutCallback: MutableState<Any?>,
    val dismissCallback: MutableState<Any?>,
) : Function1<Any?, Any?> {

    constructor(
        lottieView: LottieAnimationView,
        rootView: View,
        repeatMode: String,
        appState: WebViewController,
        fontDelegate: SplashFontDelegate,
        context: Context,
        timeoutCallback: MutableState<Any?>,
        dismissCallback: MutableState<Any?>,
    ) : this(0, lottieView, rootView, repeatMode, appState, fontDelegate, context, timeoutCallback, dismissCallback)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val animationView = lottieView as LottieAnimationView
            val controller = appState as WebViewController
            val delegate = fontDelegate as SplashFontDelegate
            val splashContext = context as Context
            val mode = repeatMode
            animationView.apply {
                // Only the exact string "ONE_TIME" plays once; anything else loops forever.
                repeatCount = if (mode == "ONE_TIME") 0 else LottieDrawable.INFINITE
                // A null appConfig or splash section gives CENTER_INSIDE, as does fullscreen true
                // with forceLandscape null.
                scaleType = if (controller.appConfig?.splash?.fullscreen == true && controller.appConfig?.forceLandscape == true) {
                    ImageView.ScaleType.FIT_XY
                } else {
                    ImageView.ScaleType.CENTER_INSIDE
                }
                setFontAssetDelegate(delegate)
                imageAssetsFolder = "lottie_animation_asset_w2n"
                // A splash animation stored on the device replaces the bundled one
                val customSplashPath = splashContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getString("ota_splash", null)
                // A stale stored path falls back to the bundled animation.
                if (customSplashPath != null && File(customSplashPath).exists()) {
                    val splashFile = File(customSplashPath)
                    val jsonText = splashFile.readText()
                    // The null second argument passes no cache key for the parsed animation.
                    setAnimationFromJson(jsonText, null)
                } else {
                    setAnimation(R.raw.splash_animation)
                }
                // Both listeners are attached after the source is chosen, so they apply to the
                // stored and the bundled animation alike.
                setFailureListener(LottieFailureHandler(2, controller, timeoutCallback))
                val progressListener = LottieProgressListener(1, dismissCallback)
                addAnimatorUpdateListener(progressListener)
            }
            // The caller receives rootView, not the animation view configured above.
            rootView
        }
        // Kind 1, the lazy-grid items body, is compiled UI: src/copies/app/startup/LottieSplashAction.kt
        else -> Unit
    }
}
