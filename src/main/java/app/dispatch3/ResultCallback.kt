package app.dispatch3

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ui.Holder
import app.webview.DelayedStatusRefresh
import app.webview.WebViewController
import kotlinx.coroutines.launch
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

// kind selects which callback behaviour this instance carries out.
class ResultCallback(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener
{
    // Kind 4: the in-app update flow's result; a cancelled update dismisses the update UI.
    override fun onActivityResult(result: ActivityResult) { (target as WebViewController).inAppUpdateHelper?.onResult(result.resultCode) }

    // Kind 3: the fullscreen holder's insets listener (Holder typeTag 25): bars that come back are hidden again.
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat
    {
        val holder = target as Holder
        val controller = holder.secondary as WebViewController
        // A delayed recheck is launched only when the page has not shown the status bar, fullscreen
        // is on (mode or config), and a status or navigation bar is visible.
        if (controller.viewModel.statusBarShown.value == false) {
            if (controller.displayMode().isFullscreen() || controller.appConfig?.enableFullScreen == true) {
                if (insets.isVisible(WindowInsetsCompat.Type.navigationBars()) || insets.isVisible(WindowInsetsCompat.Type.statusBars())) {
                    controller.hostActivity.lifecycleScope.launch { DelayedStatusRefresh(holder).run() }
                }
            }
        }
        // The insets are always passed on to the default handling, whether or not a
        // recheck was launched.
        return ViewCompat.onApplyWindowInsets(v, insets)
    }

    // Pull to refresh while it is off: the spinner stops at once.
    override fun onRefresh()
    {
        (target as SwipeRefreshLayout).setRefreshing(false)
    }
}
