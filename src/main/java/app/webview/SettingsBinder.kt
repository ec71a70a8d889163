package app.webview

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.startup.DefaultStateJob
import com.evrodex.MainActivity
import kotlinx.coroutines.launch
import org.json.JSONObject

class SettingsBinder {
    constructor(dataObject: WebViewController, kind: Int) {
        this.dataObject = dataObject

        // Kind 1 only keeps the data object; every other kind also observes remote config.
        if (kind != 1) {
            val lifecycleOwner = dataObject.lifecycleOwner
            if (lifecycleOwner != null) {
                val remoteConfigData = lifecycleOwner.getRemoteConfigData()
                // Without a lifecycle owner or remote config data nothing is observed and no error
                // is raised.
                if (remoteConfigData != null) remoteConfigData.observe(
                    dataObject.hostActivity,
                    Observer { data -> updateRemoteConfig(data) })
            }
        }
    }

    val dataObject: WebViewController

    /** Applies a remote config JSON to the controller; a live-preview screen "DEFAULT" also resets its flags. */
    private fun updateRemoteConfig(data: JSONObject?) {
        if (data == null) return
        val config = MainActivity.configJson.decodeFromString(AppConfig.serializer(), data.toString())
        dataObject.configState.value = config
        dataObject.hostActivity.lifecycleScope.launch(block = DefaultStateJob(config.livePreviewNavigateScreen, dataObject))
    }

    companion object {
        /**
         * Volatile so writes from one thread are seen by others without locking.
         */
        @Volatile
        var pendingUrl: String? = null

        @Volatile
        var isReady: Boolean = false
    }
}
