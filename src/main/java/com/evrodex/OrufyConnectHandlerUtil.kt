package com.evrodex

import android.app.Activity
import app.webview.WebViewController
import com.orufy.connect.OrufyConnect

/** Wrapper over the chat SDK (Connect; a stand-in in stubs/). */
class OrufyConnectHandlerUtil {
    /** The chat visitor id restored from the SDK's store; null while the SDK is absent. */
    var restoreID: String? = null

    /** Whether [url] is a page of the Connect chat widget, which the app shows natively, with chat on. */
    fun matchUrl(ctrl: WebViewController, url: String?): Boolean =
        ctrl.appConfig?.connectData?.data?.enabled == true && url?.startsWith(WIDGET_URL) == true

    /** Whether a tapped chat notification left a conversation to open. */
    fun pendingNotification(): Boolean = OrufyConnect.pendingConversationId != null

    /** Opens the chat: the pending conversation, else the visitor's conversations. */
    fun showConversation(activity: Activity) = OrufyConnect.showConversation(activity)

    /**
     * matchUrl compares by prefix, so any path or query under this address counts as the widget,
     * but only with chat enabled.
     */
    companion object {
        /** The widget's address (also kept out of the WebView by `IntentRouter`'s openURL route). */
        const val WIDGET_URL = "https://widget.connect.example"
    }
}
