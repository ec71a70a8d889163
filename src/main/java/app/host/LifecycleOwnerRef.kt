package app.host

import androidx.lifecycle.MutableLiveData

/** The page's load progress, in percent. */
class LifecycleOwnerRef {
    val liveData: MutableLiveData<Int> = MutableLiveData()

    /** The first URL of a popup's child WebView, observed while the popup is not yet attached. */
    val activityLiveData: MutableLiveData<String?> = MutableLiveData()
}
