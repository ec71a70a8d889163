/*
 * Zero-argument action chosen by id: id 2 shows the connect handler's conversation and returns
 * Unit, and other ids return null.
 */
package app.webview

class DataObjectProvider(val dataObject: WebViewController, val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.id) {
            2 -> {
                dataObject.connectHandler?.showConversation(dataObject.activity)
                Unit
            }

            else -> null
        }
    }
}
