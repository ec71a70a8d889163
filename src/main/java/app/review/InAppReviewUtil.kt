package app.review

import android.content.Context
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.lifecycleScope
import app.webview.WebViewController
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * In-app review prompt: counts the app's launches in prefs (`ctrl.appLaunchCount`) and, with
 * `APP_REVIEW.ratingEnabled`, asks Play for the review flow on the configured launch, once the
 * splash is hidden.
 */
class InAppReviewUtil(val dataObject: WebViewController) {
    /** The Play review manager; made when the flow is asked for. */
    var manager: ReviewManager? = null

    init {
        val prefs = dataObject.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // Counts this launch, so the first launch ever gives 1.
        dataObject.appLaunchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1
        prefs.edit().putInt(LAUNCH_COUNT, dataObject.appLaunchCount).apply()
        val review = dataObject.appConfig?.APP_REVIEW
        // Only the exact configured launch matches, so the prompt is asked for once. For example,
        // appLaunchCount 5 asks on the fifth start only.
        if (review?.ratingEnabled == true && review.appLaunchCount == dataObject.appLaunchCount) {
            dataObject.hostActivity.lifecycleScope.launch {
                // Waits for the first true splashHidden. The host activity's lifecycle ends the
                // wait if the activity goes first.
                snapshotFlow { dataObject.splashHidden.value }.first { it }
                requestReview()
            }
        }
    }

    private fun requestReview() {
        // The manager is made on first use and reused after that.
        val reviews = manager ?: ReviewManagerFactory.create(dataObject.activity).also { manager = it }
        reviews.requestReviewFlow().addOnCompleteListener { task ->
            // Without the store the request fails and no review is shown.
            if (task.isSuccessful) reviews.launchReviewFlow(dataObject.hostActivity, task.result)
        }
    }

    companion object {
        const val LAUNCH_COUNT = "appLaunchCount"
    }
}
