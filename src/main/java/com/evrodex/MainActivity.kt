package com.evrodex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.config.ConfigStore
import app.dispatch.DispatchRunnable
import app.intent.IntentRouter
import app.startup.StartupTask
import app.startup.loadStartupConfig
import app.state.ControllerHolder
import app.ui.Holder
import app.webview.LaunchFlowCoroutine
import app.webview.SettingsBinder
import app.page.PageLoader
import app.startup.applyScreenModes
import app.startup.initStatusBarColor
import app.webview.WebViewController
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The host activity: builds the controller from the config, publishes it, shows the navigation
 * host and runs the startup jobs.
 */
class MainActivity : ComponentActivity() {
    lateinit var dataObject: WebViewController
    var featureHolder: Holder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = configJson.decodeFromString(AppConfig.serializer(), ConfigStore.readConfigJson(this)!!)
        dataObject = WebViewController(this, this, config)
        ControllerHolder.current = dataObject
        dataObject.savedState = savedInstanceState
        dataObject.pageLoader = PageLoader()
        // Bars and screen modes: config colours, orientation, screenshots, keep screen on (issue 12).
        lifecycleScope.launch { initStatusBarColor(dataObject) }
        applyScreenModes(dataObject)
        IntentRouter.handleIntent(dataObject, intent)
        IntentRouter.initChat(dataObject)
        setContent { IntentRouter.showBlockScreen(dataObject) }
        lifecycleScope.launch {
            loadStartupConfig(dataObject)
            StartupTask(dataObject).run()
            SettingsBinder(dataObject, 0)
            LaunchFlowCoroutine(dataObject.navigationState!!).run()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IntentRouter.handleIntent(dataObject, intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dataObject.pageLoader?.configuration?.value = newConfig
    }

    override fun onStop() {
        super.onStop()
        // BG_APP_AS_SERVICE: the site carries on in BaseService (DispatchRunnable 8).
        DispatchRunnable(8, this, Bundle().also { dataObject.webView?.saveState(it) }).run()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        dataObject.viewModel.windowFocus.value = hasFocus
    }

    companion object {
        // Unknown keys are ignored and invalid values fall back to the defaults.
        val configJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

        /** Read and dropped by the blocking dialogs' listeners. */
        @JvmField var initState: Int = 0
    }
}
