// Stand-in for the Orufy Connect chat SDK (not served in this build): only what the app's wrapper
// (com.evrodex.OrufyConnectHandlerUtil) calls. Like the SDK it keeps the conversation that a tapped
// chat notification left pending until the app opens it; opening a conversation starts the SDK's
// conversation screen, which here (ConversationActivity) says that chat is not available and closes.
package com.orufy.connect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

object OrufyConnect {
    /** The conversation of a tapped chat notification, until the app opens it. */
    var pendingConversationId: String? = null
        private set

    /** The SDK's push handling: a chat notification for [conversationId] was tapped. */
    fun onNotificationOpened(conversationId: String) {
        pendingConversationId = conversationId
    }

    /** Opens the pending conversation, or the visitor's conversation list when none is pending. */
    fun showConversation(activity: Activity) {
        val intent = Intent(activity, ConversationActivity::class.java)
            .putExtra(ConversationActivity.EXTRA_CONVERSATION_ID, pendingConversationId)
        pendingConversationId = null
        activity.startActivity(intent)
    }
}

/** The SDK's conversation screen: without the SDK it cannot connect, so it says so and closes. */
class ConversationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, "Chat is not available in this build", Toast.LENGTH_SHORT).show()
        finish()
    }

    companion object {
        const val EXTRA_CONVERSATION_ID = "conversationId"
    }
}
