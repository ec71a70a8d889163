package app.client

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import app.webview.WebViewController

/** The controller's WebViewClient. */
class WebViewClientImpl : WebViewClient() {
    var owner: WebViewController? = null
    var context: Context? = null
    var permissionLauncher: ActivityResultLauncher<Intent>? = null
    var fileChooserLauncher: ActivityResultLauncher<Intent>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    var downloadLauncher: ActivityResultLauncher<Intent>? = null
}
