/*
 * Runs the startup work for one shared WebViewController and reads and writes only fields on that
 * controller. It first restores WebView state when the network gate is ready, then calls
 * setUpController. After that it observes configuration changes and creates feature helpers, each
 * gated by a flag in appConfig. It ends by checking connectHandler for a pending notification, so
 * that check sees whatever handler is on the controller by then.
 */
package app.startup

import app.intent.ShortcutUpdater
import app.webview.ComposableUpdater
import app.webview.ControllerCallback
import app.webview.DataObjectCallback
import app.webview.FeatureHandler
import app.webview.ObserverAdapter
import app.webview.WebChromeHandler
import app.webview.WebViewController
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class StartupTask(private val state: WebViewController) {
    suspend fun run() {
        // Check for saved state to restore WebView state
        if (state.savedState != null && state.networkGate.isReady() && state.appConfig?.restoreWebViewOnResume != true) {
            // The saved-state restore is skipped only when restoreWebViewOnResume is exactly true,
            // so a null appConfig still restores.
            restoreWebViewState(state)
        } else if (state.networkGate.isReady() && state.isSplash) {
            restoreWebViewState(state)
            state.isSplash = false
        }

        setUpController(state)

        // Observe configuration changes
        state.pageLoader?.configChanges?.observe(state.hostActivity, ObserverAdapter(DataObjectCallback(state, 6), 2))

        if (state.appConfig?.admobAds?.data != null) {
            // Any AdMob data replaces whatever chrome client the controller already holds.
            state.chromeClient = WebChromeHandler(state)
        }

        state.storageInfo = FeatureHandler()

        // ShortcutUpdater runs in a coroutine tied to the host activity's lifecycle, so run does
        // not wait for it to finish.
        state.hostActivity.lifecycleScope.launch { ShortcutUpdater(state).run() }
        if (state.appConfig?.notificationPermissionOnLaunch?.enabled == true) {
            state.permissionHelper.requestNotificationPermission()
        }

        if (state.appConfig?.menuConfig?.data?.enabled == true) {
            // The menu task runs on the main thread 2000 ms after posting, not inside this call.
            Handler(Looper.getMainLooper()).postDelayed(WebViewTask(state, 3), 2000)
        }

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
            state.autoLauncher?.requestOverlayPermission()
        }

        if ((state.appConfig?.META_ADS?.data?.items?.size ?: 0) > 0 && state.appConfig?.META_ADS?.data?.enabled == true) {
            state.metaAdsInfo = FeatureHandler()
        }

        // && binds tighter than ||, so networkInfo is needed either for enabled Meta ads with at
        // least one item or for any AdMob data; an existing value is kept.
        if ((state.appConfig?.META_ADS?.data?.items?.size ?: 0) > 0 && state.appConfig?.META_ADS?.data?.enabled == true
            || state.appConfig?.admobAds?.data != null) {
            if (state.networkInfo == null)
                state.networkInfo = ControllerCallback(state, 0)
        }

        if (state.appConfig?.SEND_BIRD?.data?.enabled == true) {
            state.sendBirdInfo = FeatureHandler()
        }

        // A null item list counts as size 0 and skips the updater; an updater already present is
        // not replaced.
        if ((state.appConfig?.DOWNLOAD_MANAGER_CONFIG?.items?.size ?: 0) > 0) {
            if (state.composableUpdater.value == null) {
                state.composableUpdater.value = ComposableUpdater()
            }
        }

        state.callback = androidx.room.g0_2(11)

        state.appConfig?.connectHandlerConfig?.data?.enabled == true

        // Check for pending notification
        if (state.connectHandler?.pendingNotification() == true) {
            state.connectHandler?.showConversation(state.activity)
        }
    }
}
