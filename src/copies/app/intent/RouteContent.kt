/*
 * Draws the screen for one navigation route, chosen by kind: 0, 2, 8, 9 and 10 call a fixed dialog
 * or banner, and 3 and 7 resolve a URL from the entry arguments. Kinds 4, 5 and 6 attach a
 * ControllerCallback with codes 12, 13 and 11, rebuilt only when composer.h(host) is true or
 * composer.L() gives k_2.a, then stored with composer.h0. Any other kind falls to the offline info
 * slot. Optional parts call composer.W with a separate number per branch and close with
 * composer.p(false).
 */
package app.intent

import V.G_2
import V.k_2
import Xa.c_2
import activityui.ActivityDialogs
import banner.Banner
import p3.d_2
import ui.Dialogs
import web.WebScreen
import webview.ControllerCallback
import app.webview.WebViewController

/**
 * Content of one navigation route; [kind] selects which screen is drawn.
 */
class RouteContent(
    val host: WebViewController,
    val kind: Int
) : (y.k_2, d_2, G_2, Int) -> Unit {

    override fun invoke(scope: y.k_2, entry: d_2, composer: G_2, changed: Int): Unit {
        val empty = k_2.a
        when (kind) {
            0 -> {
                Dialogs.StartDialog(host, composer, 0)
            }
            1 -> {
                // scrollInfo may be null, and then nothing is drawn; the null branch still calls W
                // with its own number so both paths end at the shared p(false).
                val slot = host.scrollInfo
                if (slot == null) {
                    composer.W(1342424779)
                } else {
                    composer.W(1013135350)
                    slot.ShowWithContext(host.appContext, composer, 0)
                }
                composer.p(false)
            }
            2 -> {
                Dialogs.MenuDialog(host, composer, 0)
            }
            3 -> {
                // Prefer the "url" argument of the entry, then the host's fallback URL
                val args = entry.s
                // A non-null bundle that lacks "url" gives null without falling back to subtitle;
                // subtitle is used only when the bundle is null and subtitle is not "".
                val url = if (args.a() != null) {
                    args.a()?.getString("url")
                } else if (host.subtitle != "") {
                    host.subtitle
                } else {
                    null
                }
                WebScreen.Show(host, url, composer, 0)
            }
            4 -> {
                val activity = host.activity
                val live = host
                val hostChanged = composer.h(live)
                var remembered = composer.L()
                if (hostChanged || remembered === empty) {
                    remembered = ControllerCallback(live, 12)
                    composer.h0(remembered)
                }
                val configFn = remembered as c_2
                ActivityDialogs.ActivityDialog(host, activity, configFn, composer, 0)
            }
            5 -> {
                // Both conditions must hold: a null topBarEnabled counts as disabled, and
                // topBarItems is read again with !! only after its null check.
                if (!(host.appConfig.topBarItems == null) &&
                    host.appConfig.topBarEnabled == true) {
                    composer.W(-1207350623)
                    val item = host.appConfig.topBarItems!!
                    val activity = host.activity
                    val live = host
                    val hostChanged = composer.h(live)
                    var remembered = composer.L()
                    if (hostChanged || remembered === empty) {
                        remembered = ControllerCallback(live, 13)
                        composer.h0(remembered)
                    }
                    val configFn = remembered as c_2
                    Dialogs.TopBarDialog(host, item, activity, configFn, composer, 64)
                } else {
                    composer.W(-1211603358)
                }
                composer.p(false)
            }
            6 -> {
                // Same gate as kind 5, but for the nav bar; unlike kind 5, NavBarDialog is not
                // given the activity.
                if (!(host.appConfig.navBarItems == null) &&
                    host.appConfig.navBarEnabled == true) {
                    composer.W(302684470)
                    val item = host.appConfig.navBarItems!!
                    val live = host
                    val hostChanged = composer.h(live)
                    var remembered = composer.L()
                    if (hostChanged || remembered === empty) {
                        remembered = ControllerCallback(live, 11)
                        composer.h0(remembered)
                    }
                    val configFn = remembered as c_2
                    Dialogs.NavBarDialog(host, item, configFn, composer, 64)
                } else {
                    composer.W(297906595)
                }
                composer.p(false)
            }
            7 -> {
                // URL choice matches kind 3, and the result goes to geoInfo.ShowWithUrl; when
                // geoInfo is null the URL is computed but not used.
                val args = entry.s
                val url = if (args.a() != null) {
                    args.a()?.getString("url")
                } else if (host.subtitle != "") {
                    host.subtitle
                } else {
                    null
                }
                val slot = host.geoInfo
                if (slot == null) {
                    composer.W(1410922597)
                } else {
                    composer.W(-93033700)
                    slot.ShowWithUrl(url, composer, 0)
                }
                composer.p(false)
            }
            8 -> {
                Dialogs.StatusDialog(host, composer, 0)
            }
            9 -> {
                Dialogs.InfoDialog(host, composer, 0)
            }
            10 -> {
                Banner.Show(host, composer, 0)
            }
            else -> {
                // Every kind above 10 or below 0 lands here and shows offlineInfo if it is set.
                val slot = host.offlineInfo
                if (slot == null) {
                    composer.W(-1677622746)
                } else {
                    composer.W(1885545787)
                    slot.Show(0, composer)
                }
                composer.p(false)
            }
        }
        return Unit
    }
}
