package app.webview

class InAppUpdateScreenCoroutine(
    private val host: JsBridge,
) {
    suspend fun run() {
        // Reads the in-app update flag and shows the full-screen variant by navigation; any other
        // value does nothing here.
        val state = host.dataObject
        val config = state.appConfig
        val value = config?.IN_APP_UPDATE?.flag?.value
        // The helper is there only when IN_APP_UPDATE is enabled; nothing is shown without an update.
        val helper = state.inAppUpdateHelper ?: return
        if (!helper.checkForUpdate()) return
        when (value) {
            "FULL_SCREEN" -> state.navController?.navigate("inAppUpdateScreen")
            "DIALOG" -> helper.showSheet()
        }
    }
}
