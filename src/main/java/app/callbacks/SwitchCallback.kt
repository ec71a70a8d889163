/*
 * Runs the main screen's page-driven callbacks, chosen by caseId. Cases 19 and 21 build parallel
 * label and condition lists from the configured items, store the ThemeUtils.findMatchingIndex
 * result for the WebView's current URL in the MutableIntState argument, and then set
 * floating-button or bottom-bar visibility from that index. Case 20 takes a URL string and,
 * depending on JsMessageHandler.resolveExternalHandling, either only removes popupUrlData
 * observers for the activity or first adds the argument WebView to the controller's container.
 * Every path returns Unit.
 */
package app.callbacks

import android.webkit.WebView
import app.webview3.JsMessageHandler
import androidx.compose.runtime.MutableIntState
import app.bottombar.BottomBarState
import app.theme.ThemeUtils
import app.ui.Holder
import app.webview.WebViewController

/**
 * Single lambda class whose behaviour is chosen by caseId; captured and argument are cast per
 * case, so a caller must pass the types that its case expects or a ClassCastException follows.
 * The main screen's cases: 19 floating button, 21 secondary bar (both at page progress 100).
 */
class SwitchCallback(val caseId: Int, val captured: Any?, val argument: Any?) : (Any?) -> Any? {

    /**
     * Any caseId other than 19, 20 and 21 touches neither captured nor argument.
     */
    override fun invoke(input: Any?): Any? {
        when (caseId) {
            19 -> {
                val progress = input as Int?
                val selectedIndex = this.argument as MutableIntState
                // Only acts once the reported value reaches 100
                if (progress != null && progress == 100) {
                    val controller = this.captured as WebViewController
                    val webView = controller.webView
                    val navigator = controller.navigator
                    val pendingEntries = controller.pendingCallbacks
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            // One label and one condition map are added per configured
                            // floating-button item, and an item whose conditions are null still
                            // adds an empty map.
                            val navBarItems = controller.appConfig?.floatingButton?.items
                            val labels = ArrayList<String>()
                            val itemConditions = ArrayList<HashMap<String, String>>()
                            if (navBarItems != null) {
                                for (item in navBarItems) {
                                    // Null labels become the text "null" so labels and itemConditions
                                    // stay index-aligned with the items.
                                    labels.add(item?.label.toString())
                                    val conditions = item?.conditions
                                    val map = HashMap<String, String>()
                                    if (conditions != null) {
                                        for (condition in conditions) {
                                            val key = condition?.key
                                            val value = condition?.value
                                            // Conditions with a null key or value are skipped, and
                                            // a repeated key keeps its last value.
                                            if (key != null && value != null) {
                                                map.put(key, value)
                                            }
                                        }
                                    }
                                    itemConditions.add(map)
                                }
                            }
                            // The match is written to the state and read back for the check, with
                            // -1 meaning no match.
                            selectedIndex.intValue = ThemeUtils.findMatchingIndex(url, labels, itemConditions)
                            // No items or no match skip the lookup and fall through to hiding the
                            // button.
                            if (labels.size != 0 && selectedIndex.intValue != -1) {
                                // First pending entry that refers to the floating button
                                var floatingButton: Map<*, *>? = null
                                val iterator = pendingEntries.listIterator()
                                while (iterator.hasNext()) {
                                    val entry = iterator.next() as Map<*, *>
                                    if (entry.containsValue("floating_button")) {
                                        floatingButton = entry
                                        break
                                    }
                                }
                                // The entry's first key decides, so {"show": "floating_button"}
                                // shows the button, while existing entries without that value
                                // leave visibility null and hide it. An empty pending list shows
                                // it regardless.
                                val visibility = floatingButton?.keys?.firstOrNull() as String?
                                if (visibility == "show" || pendingEntries.isEmpty()) {
                                    navigator!!.floatingButtonVisible.value = true
                                    return Unit
                                }
                            }
                            // Reached for no items, no match, or a matching entry whose first key
                            // is not show.
                            navigator?.floatingButtonVisible?.value = false
                        }
                    }
                }
                return Unit
            }

            20 -> {
                // Nothing happens for a null URL or about:blank.
                val url = input as String?
                if (url != null && url != "about:blank") {
                    val controller = this.captured as WebViewController
                    val activity = controller.activity
                    // Any result other than false, null included, leaves the WebView unattached,
                    // while false first adds the argument WebView to the container with true. Both
                    // branches end by calling removeObservers(activity) on popupUrlData.
                    if (JsMessageHandler.resolveExternalHandling(url, controller.urlRules.allRegexHandling) != false) {
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.popupUrlData.removeObservers(activity)
                        }
                    } else {
                        val container = controller.webViewContainer
                        // A null container skips the add, but observers are still removed below.
                        container?.addWebView(this.argument as WebView, true)
                        val lifecycleOwner = controller.lifecycleOwner
                        if (lifecycleOwner != null) {
                            lifecycleOwner.popupUrlData.removeObservers(activity)
                        }
                    }
                }
                return Unit
            }

            // The library cases are in src/copies.
            21 -> {
                val progress = input as Int?
                val selectedIndex = this.argument as MutableIntState
                // Only acts once the reported value reaches 100
                if (progress != null && progress == 100) {
                    // Holder carries the controller in primary and a possibly null BottomBarState
                    // in secondary.
                    val holder = this.captured as Holder
                    val webViewController = holder.primary as WebViewController
                    val barState = holder.secondary as BottomBarState?
                    val webView = webViewController.webView
                    if (webView != null) {
                        val url = webView.url
                        if (url != null) {
                            // Items come from the secondary navigation entries and are turned into
                            // labels and condition maps the same way as in case 19.
                            val navBarItems = webViewController.appConfig?.SECONDARY_NAVIGATION?.navItems?.entries
                            val labels = ArrayList<String>()
                            val itemConditions = ArrayList<HashMap<String, String>>()
                            if (navBarItems != null) {
                                for (item in navBarItems) {
                                    labels.add(item?.label.toString())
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
                                    itemConditions.add(map)
                                }
                            }
                            selectedIndex.intValue = ThemeUtils.findMatchingIndex(url, labels, itemConditions)
                            // Visible only with items, a match and navBarEnabled, with no
                            // pending-entry lookup as in case 19, and a null barState or visible
                            // skips both assignments.
                            if (labels.size != 0 && selectedIndex.intValue != -1 && webViewController.navBarEnabled) {
                                barState?.visible?.value = true
                            } else {
                                barState?.visible?.value = false
                            }
                        }
                    }
                }
                return Unit
            }

        }
        // Reached by every caseId other than 19, 20 and 21.
        return Unit
    }
}
