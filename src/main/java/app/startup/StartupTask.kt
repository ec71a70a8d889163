package app.startup

import app.webview.ComposableUpdater
import app.webview.ControllerCallback
import app.webview.DataObjectCallback
import app.webview.FeatureHandler
import app.webview.WebChromeHandler
import app.webview.WebViewController
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.evrodex.AppAutoLaunchUtil
import app.intent.ShortcutUpdater
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class StartupTask(private val state: WebViewController) {
    suspend fun run() {
        // Check for saved state to restore WebView state
        if (state.savedState != null && state.networkGate.isReady() && state.appConfig?.restoreWebViewOnResume != true) {
            // Saved state is restored only when the WebView is ready and the config does not ask
            // for a restore on resume.
            restoreWebViewState(state)
        } else if (state.networkGate.isReady() && state.isSplash) {
            restoreWebViewState(state)
            state.isSplash = false
        }

        // The controller is set up after any restore, so it works against the restored WebView
        // state.
        setUpController(state)

        // Observe configuration changes
        state.pageLoader?.configuration?.observe(state.hostActivity, Observer { DataObjectCallback(state, 6)(it) })
        state.pageLoader?.configuration?.observe(state.hostActivity, Observer { DataObjectCallback(state, 7)(it) })

        // With AdMob ad data a chrome client is made, unless the WebView's setup installed one already.
        if (state.appConfig?.admobAds?.data != null && state.chromeClient == null) {
            state.chromeClient = WebChromeHandler(state)
        }
        // Ads per page (JsonCallback 14) follow the page progress when ad entries are configured.
        if (!state.appConfig?.admobAds?.ads.isNullOrEmpty()) app.webview.AdManager.register(state)

        // Shortcut updates run in the activity's lifecycle scope, so they are cancelled when that
        // lifecycle ends.
        state.hostActivity.lifecycleScope.launch { ShortcutUpdater(state).run() }

        state.storageInfo = FeatureHandler()

        if (state.appConfig?.notificationPermissionOnLaunch?.enabled == true) {
            app.util.WebViewUtils.launch(state, NotificationPermissionCoroutine(state, null))
        }
        // removeNotificationsOnLaunch: the notifications the app has posted are cleared at start.
        if (state.appConfig?.removeNotificationsOnLaunch?.enabled == true) {
            state.activity.getSystemService(android.app.NotificationManager::class.java)!!.cancelAll()
        }


        // An exception while creating this handler is printed and ignored, so startup carries on.
        if (state.appConfig?.MULTI_PURPOSE_MODAL?.data?.enabled == true) {
            state.appConfig?.MULTI_PURPOSE_MODAL?.data?.enabled?.let {
                try {
                    state.printInfo =
                        FeatureHandler()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        if (state.appConfig?.firebaseAnalytics?.data?.enabled == true) {
            state.shareInfo =
                FeatureHandler()
        }

        state.clipboardInfo =
            FeatureHandler()


        if (state.appConfig?.connectData?.data?.enabled != true && state.appConfig?.BG_APP_AS_SERVICE?.data?.enabled == true) {
            state.storageInfo
        }


        if (state.appConfig?.APP_AUTO_LAUNCH?.data?.enabled == true) {
            state.autoLauncher = AppAutoLaunchUtil(state)
            state.autoLauncher?.requestOverlayPermission()
        }

        if ((state.appConfig?.META_ADS?.data?.items?.size ?: 0) > 0 && state.appConfig?.META_ADS?.data?.enabled == true) {
            state.metaAdsInfo = FeatureHandler()
        }

        // The network callback is needed for enabled Meta ads with at least one item, or for any
        // AdMob data, and is created only if none exists yet.
        if ((state.appConfig?.META_ADS?.data?.items?.size ?: 0) > 0 && state.appConfig?.META_ADS?.data?.enabled == true
            || state.appConfig?.admobAds?.data != null) {
            if (state.networkInfo == null)
                state.networkInfo = ControllerCallback(state, 0)
        }

        if (state.appConfig?.SEND_BIRD?.data?.enabled == true) {
            state.sendBirdInfo = FeatureHandler()
        }

        if ((state.appConfig?.DOWNLOAD_MANAGER?.items?.size ?: 0) > 0) {
            // An existing updater is kept, and one is created only for a non-empty download
            // manager list.
            if (state.composableUpdater.value == null) {
                state.composableUpdater.value = ComposableUpdater()
            }
        }


        state.appConfig?.connectData?.data?.enabled == true
        // The phone-number hint slot (WebViewActionRunnable 2); without it the page is told of the error.
        if (state.appConfig?.AUTO_PHONE_HINT?.enabled == true) state.phoneNumberHint = app.webview.PhoneNumberHint()

        // Connect chat on: its handler, and the page-complete flag on each progress tick
        // (WebViewLoadCallback 0, which needs the handler). With chat off neither is set up. Not
        // bound to the activity: the splash's end drops the progress observers bound to it.
        if (state.appConfig?.connectData?.data?.enabled == true) {
            if (state.connectHandler == null) state.connectHandler = com.evrodex.OrufyConnectHandlerUtil()
            state.lifecycleOwner?.progressData?.observeForever(
                app.webview.ObserverAdapter(WebViewLoadCallback(state.webClient.resumeFlag, state, 0), 3)
            )
        }

        // Check for pending notification
        if (state.connectHandler?.pendingNotification() == true) {
            state.connectHandler?.showConversation(state.activity)
        }

    }
}
