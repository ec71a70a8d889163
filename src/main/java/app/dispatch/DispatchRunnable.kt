package app.dispatch

import app.webview.WebViewController

/**
 * Runs one of several small tasks, selected by [kind], on the two given arguments.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            24 -> {
                val controller = first as WebViewController
                val channelUrl = second as String
                try {
                    // The activity is loaded by class name. If it is absent from the build, the
                    // exception is caught and only logged. NEW_TASK is set because the
                    // controller's context may not be an activity.
                    val intent = android.content.Intent(
                        controller.appContext,
                        Class.forName("com.evrodex.feature_send_bird.SendBirdChannelActivity")
                    )
                    intent.putExtra("KEY_CHANNEL_URL", channelUrl)
                    intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    controller.appContext.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The library kinds are in src/copies, the other app kinds (6-10) in src/pending.
            else -> throw IllegalArgumentException("DispatchRunnable kind $kind")
        }
    }
}
