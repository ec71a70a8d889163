package app.webview

class SettingsBinder {
    constructor(dataObject: AppState, kind: Int) {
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
                    ObserverAdapter(JsonCallback { data -> updateRemoteConfig(data) }, 0))
            }
        }
    }

    val dataObject: AppState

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
