package app.callbacks

import android.animation.ValueAnimator
import androidx.compose.runtime.MutableState

/** Keeps the Lottie splash's progress (0..1) in [progress], which the splash watches. */
class LottieProgressListener(
    private val kind: Int,
    private val progress: MutableState<Any?>,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws if the animator's value is not a Float.
        progress.value = animation.animatedValue as Float
    }
}
