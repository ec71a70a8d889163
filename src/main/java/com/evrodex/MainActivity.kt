package com.evrodex

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.config.AppConfig
import app.config.ConfigStore
import app.webview.KeyEventHandler
import app.webview.PageKeys
import app.webview.WebViewController
import kotlinx.serialization.json.Json

/** The host activity: builds the controller from the bundled config and shows its WebView. */
class MainActivity : ComponentActivity() {
    lateinit var dataObject: WebViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = configJson.decodeFromString(AppConfig.serializer(), ConfigStore.readConfigJson(this)!!)
        dataObject = WebViewController(this, this, config)
        setContent {
            AndroidView(factory = { dataObject.scrollLayout }, modifier = Modifier.fillMaxSize())
        }
    }

    private val keyEventHandler by lazy { KeyEventHandler(dataObject) }

    /** Keys the page asked for go to its `handleKeyEvent(key)` (see [PageKeys]). */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val key = PageKeys.nameOf(dataObject.appConfig, event) ?: return super.dispatchKeyEvent(event)
        keyEventHandler.dispatchKeyEvent(event.keyCode, key)
        return true
    }

    companion object {
        // Unknown keys are ignored and invalid values fall back to the defaults.
        private val configJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}
