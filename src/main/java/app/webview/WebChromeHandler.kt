package app.webview

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

class WebChromeHandler(val dataObject: WebViewController) : WebChromeClient() {

    /**
     * Permission requests are kept here until they are granted or denied.
     */
    val pendingPermissions: MutableList<PermissionRequest> = mutableListOf()

    /**
     * Posts work to the main thread, since WebView callbacks must run there.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    var fileChoosers: MutableList<ValueCallback<Array<Uri?>?>?>? = null

    val pendingUploads: MutableList<ValueCallback<Array<Uri?>?>?> = mutableListOf()

    val consoleInfo = ScreenSlot()
    var lastTitle: String? = null
}
