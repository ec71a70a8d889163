/*
 * Draws the banner route from the host's bannerSettings config and activity. Banner.ShowConfigured
 * gets a UiAction callback with code 6, which is built anew only when composer.h(host) is true or
 * composer.L() returns k_2.a.
 */
package app.intent

import V.G_2
import V.Y_2
import V.k_2
import Xa.c_2
import banner.Banner
import p3.d_2
import ui.UiAction
import app.webview.WebViewController

class BannerRoute(
    val host: WebViewController,
    val state: Y_2
) : (y.k_2, d_2, G_2, Int) -> Unit {

    override fun invoke(scope: y.k_2, entry: d_2, composer: G_2, changed: Int): Unit {
        val empty = k_2.a
        val bannerConfig = host.appConfig.bannerSettings?.config
        val activity = host.activity
        val v = composer.h(host)
        var obj = composer.L()
        if (v || obj === empty) {
            obj = UiAction(host, state, 6)
            composer.h0(obj)
        }
        val callback = obj as c_2
        Banner.ShowConfigured(host, bannerConfig, activity, callback, composer, 64)
        return Unit
    }
}
