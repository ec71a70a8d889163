package com.evrodex

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.config.AppConfig
import app.config.ConfigStore
import app.page.PageLoader
import app.startup.applyScreenModes
import app.startup.initStatusBarColor
import app.state.ControllerHolder
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.webview.WebViewController
import kotlinx.serialization.json.Json

/** The host activity: builds the controller from the bundled config and shows its WebView. */
class MainActivity : ComponentActivity() {
    lateinit var dataObject: WebViewController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = configJson.decodeFromString(AppConfig.serializer(), ConfigStore.readConfigJson(this)!!)
        dataObject = WebViewController(this, this, config)
        ControllerHolder.current = dataObject
        dataObject.pageLoader = PageLoader()
        // Bars and screen modes: config colours, orientation, screenshots, keep screen on (issue 12).
        lifecycleScope.launch { initStatusBarColor(dataObject) }
        applyScreenModes(dataObject)
        setContent {
            AndroidView(factory = { dataObject.scrollLayout }, modifier = Modifier.fillMaxSize())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dataObject.pageLoader?.configuration?.value = newConfig
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        dataObject.viewModel.windowFocus.value = hasFocus
    }

    companion object {
        // Unknown keys are ignored and invalid values fall back to the defaults.
        private val configJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}
