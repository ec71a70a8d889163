/*
 * This runs one of six callbacks chosen by kind, casting the two captured values and the argument
 * to the types that branch expects. Any other kind throws IllegalArgumentException naming it, such
 * as "kind 7". Every branch returns Unit.
 */
package app.startup

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import app.data.ActionItem
import app.data.ConsentInfo
import app.pager.PageScrollJob
import app.util.ActivityConfigurator
import app.data.DownloadItem
import androidx.compose.foundation.pager.PagerState
import com.evrodex.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.webview.WebViewController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets


/* Shared implementation of many single-argument callbacks; [kind] selects which one runs. */
class LambdaDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    /**
     * This constructor fixes kind 15 with the state as first and the activity as second, the
     * reverse of its parameters.
     */
    constructor(activity: MainActivity, sharedState: MutableState<*>) : this(15, sharedState, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                (first as MutableState<String>).value = arg as String
                // The text is set at once, and the runnable gets the second state one second later
                // on the main looper.
                Handler(Looper.getMainLooper()).postDelayed(DelayResetRunnable(second as MutableState<Boolean>, 0), 1000L)
                Unit
            }
            1 -> {
                val item = first as DownloadItem
                val controller = second as WebViewController
                // UTF-8 form encoding turns "a b/c" into "a+b%2Fc", keeping the url a single route
                // segment. An empty url yields "" and no navigation.
                val encoded = URLEncoder.encode(item.url, StandardCharsets.UTF_8.toString())
                if (encoded != null && encoded != "") {
                    controller.navController?.navigate("downloadScreen/" + encoded)
                }
                Unit
            }
            12 -> {
                val item = first as ActionItem
                val callback = second as (String) -> Unit
                val target = item.target
                if (target != null) {
                    callback(target)
                }
                Unit
            }
            13 -> {
                val activity = first as MainActivity
                val value = second as String
                ActivityConfigurator.update(activity, value, value, true)
                Unit
            }
            14 -> {
                val coroutineScope = first as CoroutineScope
                val pager = second as PagerState
                val index = arg as Int
                // invoke returns without waiting for PageScrollJob.
                coroutineScope.launch(block = PageScrollJob(pager, index, null))
                Unit
            }
            15 -> {
                val activity = second as MainActivity
                val state = first as MutableState<*>
                // The !! throws when the state is null or its code is null.
                val code = (state.value as ConsentInfo?)?.code!!
                ActivityConfigurator.update(activity, code, (state.value as ConsentInfo?)?.code, true)
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
