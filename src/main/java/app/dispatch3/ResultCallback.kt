package app.dispatch3

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout as SwipeLayout

// kind selects which callback behaviour this instance carries out.
class ResultCallback(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener
{
    // Kind 4: the in-app update flow's result, which needs no handling.
    override fun onActivityResult(result: ActivityResult) {}

    // Pull to refresh while it is off: the spinner stops at once.
    override fun onRefresh()
    {
        (target as SwipeLayout).setRefreshing(false)
    }
}
