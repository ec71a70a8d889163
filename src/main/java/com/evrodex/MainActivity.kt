package com.evrodex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.config.ConfigStore
import app.webview.KeyEventHandler
import app.webview.PageKeys
import app.dispatch.DispatchRunnable
import app.intent.IntentRouter
import app.util.WebViewUtils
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
    var appServices: app.startup.AppServices? = null
    /** Paused on a rotation while fullscreen is on, resumed 200 ms later. */
    var orientationController: app.display.OrientationController? = null
    /** Relaunches the app when the system language changes. */
    private var languageRestart: app.callbacks.LanguageChangeRestart? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when no config JSON is stored, so the activity cannot start without a config.
        val config = configJson.decodeFromString(AppConfig.serializer(), ConfigStore.readConfigJson(this)!!)
        dataObject = WebViewController(this, this, config)
        // Published before the startup jobs below run, so they can find the controller through the
        // holder.
        ControllerHolder.current = dataObject
        dataObject.savedState = savedInstanceState
        dataObject.pageLoader = PageLoader()
        // Bars and screen modes: config colours, orientation, screenshots, keep screen on.
        lifecycleScope.launch { initStatusBarColor(dataObject) }
        applyScreenModes(dataObject)
        orientationController = app.display.watchRotation(dataObject)
        IntentRouter.handleIntent(dataObject, intent)
        WebViewUtils.startPullToRefresh(dataObject)
        // savedInstanceState is null on a fresh start, and then there is no scroll to restore.
        WebViewUtils.restoreScroll(dataObject, savedInstanceState)
        IntentRouter.initPush(dataObject)
        setContent { IntentRouter.showAppContent(dataObject) }
        // Back, exit and the connectivity monitor.
        onBackPressedDispatcher.addCallback(this, app.intent.BackCallback(dataObject))
        appServices = app.startup.AppServices(this)
        languageRestart = app.callbacks.LanguageChangeRestart(this)
        lifecycleScope.launch { app.webview.LifecycleBoundWatcher(this@MainActivity).run() }
        lifecycleScope.launch {
            // Runs in order in one coroutine: the config loads before StartupTask, and the launch
            // flow starts last.
            loadStartupConfig(dataObject)
            StartupTask(dataObject).run()
            // A cold start's SendBird link was routed before StartupTask set the chat's slot: again now.
            val deepLink = intent.getStringExtra("deepLink")
            // Only on a fresh start; a recreated activity does not route the link again.
            if (savedInstanceState == null && deepLink?.startsWith("sendbird_channel://") == true) {
                IntentRouter.handleIntent(dataObject, Intent().putExtra("deepLink", deepLink))
            }
            SettingsBinder(dataObject, 0)
            // Throws if the startup jobs left jsBridge unset.
            LaunchFlowCoroutine(dataObject.jsBridge!!).run()
        }
    }

    override fun onResume() {
        super.onResume()
        // Back at the front: the next stop starts the background service again (DispatchRunnable 8).
        dataObject.isVisible = false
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Feeds the new configuration into the page loader's state when a loader and its state
        // exist.
        dataObject.pageLoader?.configuration?.value = newConfig
        // The feature holder (the secondary bar's) takes the change too.
        DispatchRunnable(7, this, newConfig).run()
        // Runs after the feature holder has taken the change, so a language change triggers the
        // relaunch last.
        languageRestart?.onConfigurationChanged(newConfig)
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

    /**
     * Lazy, so it is built on the first key event, after onCreate has set dataObject.
     */
    private val keyEventHandler by lazy { KeyEventHandler(dataObject) }

    /** Keys the page asked for go to its `handleKeyEvent(key)` (see [PageKeys]). */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Keys the page does not take keep the activity's default handling.
        val key = PageKeys.nameOf(dataObject.appConfig, event) ?: return super.dispatchKeyEvent(event)
        keyEventHandler.dispatchKeyEvent(event.keyCode, key)
        // Returning true consumes the key, so no further handling sees it.
        return true
    }

    companion object {
        // Unknown keys are ignored and invalid values fall back to the defaults.
        val configJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

        /** Read and dropped by the blocking dialogs' listeners. */
        @JvmField var initState: Int = 0
    }
}
