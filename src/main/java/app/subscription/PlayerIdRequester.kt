package app.subscription

import android.os.Handler
import android.os.Looper
import app.callbacks.ComposerEmptyHolder
import com.evrodex.MainActivity
import app.webview.DataObjectCallback
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import push.PushClickListener
import push.PushStartupTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Kind 1: sets OneSignal up and requests the player id. Kind 0 is in src/copies at this path.
 */
class PlayerIdRequester(
    activity: MainActivity,
    oneSignalAppId: String,
    launchUrlCallback: DataObjectCallback,
    unusedCallback: ComposerEmptyHolder?,
    callback: DataObjectCallback,
    promptOnLaunch: Boolean?,
    optInOptOut: Boolean?
) {
    // 0: builds descriptors and instruments, 1: requests the OneSignal player id
    val kind: Int = 1
    var appActivity: MainActivity = activity
    var oneSignalAppId: String = oneSignalAppId
    var launchUrlCallback: DataObjectCallback = launchUrlCallback
    var callback: DataObjectCallback = callback
    var count = 0
    var promptOnLaunch: Boolean? = promptOnLaunch
    var optInOptOut: Boolean? = optInOptOut

    init {
        // OneSignal is set up only for a non-empty app id; otherwise no startup task, click
        // listener or trigger is registered.
        if (oneSignalAppId != "") {
            OneSignal.Debug.logLevel = LogLevel.VERBOSE
            // Initialization comes before the notification and in-app message calls that follow.
            OneSignal.initWithContext(appActivity, oneSignalAppId)
            // The location is not shared here: the in-app "location_prompt" below asks the user.
            CoroutineScope(Dispatchers.IO).launch { PushStartupTask(this@PlayerIdRequester, null).run() }
            val clickListener = PushClickListener(this)
            OneSignal.Notifications.addClickListener(clickListener)
            OneSignal.InAppMessages
                .addTrigger("location_prompt", "true")
        }
    }

    /**
     * Polls for the push subscription id: up to 5 retries 3 s apart on the main looper, about 15 s
     * after the first try, then reports failure. count is reset with each reply, so every call has
     * its own retries.
     */
    fun getPlayerId() {
        if (!oneSignalAppId.isBlank()) {
            var playerId: String? = null
            try {
                // An exception while reading the id is treated like a missing id and retried.
                playerId = OneSignal.User.pushSubscription.id
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (playerId != null) {
                val reply = JSONObject()
                try {
                    reply.put("reqType", "getPlayerId")
                    reply.put("playerId", playerId)
                    reply.put("isSuccess", true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                count = 0
                callback.invoke(reply)
            } else {
                if (count < 5) {
                    count += 1
                    Handler(Looper.getMainLooper()).postDelayed({ getPlayerId() }, 3000)
                } else {
                    val reply = JSONObject()
                    try {
                        reply.put("reqType", "getPlayerId")
                        // JSONObject.put with a null value removes the key, so the failure reply
                        // has no playerId field.
                        reply.put("playerId", null)
                        reply.put("isSuccess", false)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    count = 0
                    callback.invoke(reply)
                }
            }
        }
    }
}
