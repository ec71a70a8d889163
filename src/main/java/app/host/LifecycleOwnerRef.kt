package app.host

import androidx.lifecycle.MutableLiveData
import org.json.JSONObject

/** The page's load progress, in percent, and the remote config JSON that is applied live. */
class LifecycleOwnerRef {
    /**
     * Created without a value, so observers are called only after the first value is set.
     */
    val progressData: MutableLiveData<Int> = MutableLiveData()
    private val remoteConfigData: MutableLiveData<JSONObject?> = MutableLiveData()

    fun getRemoteConfigData(): MutableLiveData<JSONObject?> = remoteConfigData

    /** The first URL of a popup's child WebView, observed while the popup is not yet attached. */
    val popupUrlData: MutableLiveData<String?> = MutableLiveData()
}
