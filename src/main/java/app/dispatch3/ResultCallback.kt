package app.dispatch3

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

// kind selects which callback behaviour this instance carries out.
class ResultCallback(
    val kind: Int,
    val target: Any
) : ActivityResultCallback<ActivityResult>
{
    // Kind 4: the in-app update flow's result, which needs no handling.
    override fun onActivityResult(result: ActivityResult) {}
}
