/*
 * Reads the banner config through null-safe calls, so a missing appConfig or IAP_LAUNCH_ACTIVITY
 * hands null to Banner.ShowConfigured.
 */
package app.intent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.webview.WebViewController
import banner.Banner
import ui.UiAction

/** The IAP launch route: the configured banner (`IAP_LAUNCH_ACTIVITY.config`). */
@Composable
fun BannerRoute(host: WebViewController, state: MutableState<String?>) {
    val bannerConfig = host.appConfig?.IAP_LAUNCH_ACTIVITY?.config
    val activity = host.activity
    // Keyed on host, so the UiAction with code 6 is rebuilt only when host changes.
    val callback = remember(host) { UiAction(host, state, 6) }
    Banner.ShowConfigured(host, bannerConfig, activity, callback)
}
