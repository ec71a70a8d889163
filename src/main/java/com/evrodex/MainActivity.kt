package com.evrodex

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.config.AppConfig
import app.config.ConfigStore
import app.intent.IntentRouter
import app.util.WebViewUtils
import app.webview.WebViewController
import kotlinx.serialization.json.Json

/** The host activity: builds the controller from the bundled config and shows its WebView. */
class MainActivity : ComponentActivity() {
    lateinit var dataObject: WebViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = configJson.decodeFromString(AppConfig.serializer(), ConfigStore.readConfigJson(this)!!)
        dataObject = WebViewController(this, this, config)
        IntentRouter.handleIntent(dataObject, intent)
        WebViewUtils.startPullToRefresh(dataObject)
        WebViewUtils.restoreScroll(dataObject, savedInstanceState)
        setContent {
            AndroidView(factory = { dataObject.scrollLayout }, modifier = Modifier.fillMaxSize())
        }
    }

    override fun onResume() {
        super.onResume()
        WebViewUtils.onResume(dataObject)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        WebViewUtils.saveScroll(dataObject, outState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IntentRouter.handleIntent(dataObject, intent)
    }

    companion object {
        // Unknown keys are ignored and invalid values fall back to the defaults.
        private val configJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}
