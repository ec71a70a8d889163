package app.host

import androidx.lifecycle.MutableLiveData

/** The page's load progress, in percent. */
class LifecycleOwnerRef {
    val liveData: MutableLiveData<Int> = MutableLiveData()
}
