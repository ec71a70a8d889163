/*
 * Runs one zero-argument action on AppState, chosen by id: creating a CallbackRegistry, fetching
 * the Bluetooth adapter, showing the connect handler's conversation, navigating back, or resetting
 * the nav stack. Only ids 0 and 1 return a value; the others return Unit.
 */
package app.webview

import android.bluetooth.BluetoothManager

class DataObjectProvider(val dataObject: AppState, val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.id) {
            0 -> CallbackRegistry(dataObject)
            1 -> (dataObject.activity.getSystemService("bluetooth") as BluetoothManager).adapter
            2 -> {
                dataObject.connectHandler?.showConversation(dataObject.activity)
                Unit
            }

            3 -> {
                // Goes back in WebView history when possible; otherwise clears the loading and
                // refreshing flags.
                if (dataObject.getWebView()?.canGoBack() == true) {
                    dataObject.getWebView()?.goBack()
                } else {
                    dataObject.navigator.mutableLoading.value = false
                    dataObject.navigator.mutableRefreshing.value = false
                }
                Unit
            }

            4 -> {
                val info = dataObject.userAgentInfo
                Unit
            }

            else -> {
                val topScreen = dataObject.navController?.currentEntry()
                val targetUrl = topScreen?.pageData
                // With no pageData on the top entry the activity finishes; the stack is reset in
                // both cases.
                if (targetUrl == null) {
                    dataObject.activity.finish()
                }
                dataObject.navController?.resetStack()
                Unit
            }
        }
    }
}
