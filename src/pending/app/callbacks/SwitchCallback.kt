package app.callbacks

import android.view.View
import android.webkit.WebView
import app.navbar.NavBarState
import app.regex.RegexMatcher
import app.theme.ThemeUtils
import app.webview.WebViewController
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Single lambda class whose behaviour is chosen by caseId; captured and argument are cast per
 * case, so a caller must pass the types that its case expects or a ClassCastException follows.
 */
class SwitchCallback(val caseId: Int, val captured: Any?, val argument: Any?) : (Any?) -> Any? {

    override fun invoke(arg1: Any?): Any? {
        when (caseId) {
            19 -> {
                val num = arg1 as Int?
                val selectedIndex = this.argument as V.e0_2
                // Only acts once the reported value reaches 100
                if (num != null && num == 100) {
                    val controller = this.captured as WebViewController
                    val webView = controller.currentWebView()
                    val navigator = controller.navigator
                    val theme = controller.pendingCallbacks
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            val navBarItems = controller.appConfig()?.floatingButton?.items
                            val label = ArrayList<String>()
                            val iconFlags = ArrayList<HashMap<String, String>>()
                            if (navBarItems != null) {
                                for (item in navBarItems) {
                                    // Null labels become the text "null" so label and iconFlags
                                    // stay index-aligned with the items.
                                    label.add(item?.label.toString())
                                    val conditions = item?.conditions
                                    val map = HashMap<String, String>()
                                    if (conditions != null) {
                                        for (condition in conditions) {
                                            val key = condition?.key
                                            val value = condition?.value
                                            if (key != null && value != null) {
                                                map.put(key, value)
                                            }
                                        }
                                    }
                                    iconFlags.add(map)
                                }
                            }
                            selectedIndex.h(ThemeUtils.findMatchingIndex(url, label, iconFlags))
                            // With no items or no matching index, visibility falls through to
                            // false below.
                            if (label.size != 0 && selectedIndex.g() != -1) {
                                // First pending entry that refers to the floating button
                                var floatingButton: Map<*, *>? = null
                                val iterator = theme.listIterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next() as Map<*, *>
                                    if (entry.containsValue("floating_button")) {
                                        floatingButton = entry
                                        break
                                    }
                                }
                                val visibility = floatingButton?.keys?.firstOrNull() as String?
                                if (visibility == "show" || theme.isEmpty()) {
                                    // Non-null assertion: this throws if navigator is null, unlike
                                    // the safe call used for hiding.
                                    navigator!!.floatingButtonVisible.h(null, true)
                                    return Unit
                                }
                            }
                            navigator?.floatingButtonVisible?.h(null, false)
                        }
                    }
                }
                return Unit
            }

            21 -> {
                val num = arg1 as Int?
                val selectedIndex = this.argument as V.e0_2
                // Only acts once the reported value reaches 100
                if (num != null && num == 100) {
                    val pair = this.captured as C.r_2
                    val webViewController = pair.m as WebViewController
                    val homeTransitions = pair.n as NavBarState?
                    val webView = webViewController.currentWebView()
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            val navBarItems2 = webViewController.appConfig()?.navBar?.content?.items
                            val label = ArrayList<String>()
                            val iconFlags = ArrayList<HashMap<String, String>>()
                            if (navBarItems2 != null) {
                                for (item in navBarItems2) {
                                    label.add(item?.label.toString())
                                    val conditions = item?.conditions
                                    val map = HashMap<String, String>()
                                    if (conditions != null) {
                                        for (condition in conditions) {
                                            val key = condition?.key
                                            val value = condition?.value
                                            if (key != null && value != null) {
                                                map.put(key, value)
                                            }
                                        }
                                    }
                                    iconFlags.add(map)
                                }
                            }
                            selectedIndex.h(ThemeUtils.findMatchingIndex(url, label, iconFlags))
                            // The nav bar is shown only with items, a matching index, and
                            // navBarEnabled; every other case hides it.
                            if (label.size != 0 && selectedIndex.g() != -1 && webViewController.navBarEnabled) {
                                homeTransitions?.navBarVisible?.h(null, true)
                            } else {
                                homeTransitions?.navBarVisible?.h(null, false)
                            }
                        }
                    }
                }
                return Unit
            }

        }
        return Unit
    }
}
