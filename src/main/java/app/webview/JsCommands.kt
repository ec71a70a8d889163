package app.webview

import kotlin.jvm.internal.Ref
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Vibrator
import app.callbacks.JsonCallback
import app.dispatch.DispatchRunnable
import com.evrodex.social_media.ShareType
import com.evrodex.social_media.SocialMediaSharing
import com.evrodex.social_media.SocialPlatform
import app.query.query
import app.session.UserSessionManager
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import app.ui.Holder
import java.util.Calendar
import java.io.File
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The commands of the "WebToNativeInterface" bridge: each message's `action` and its handler. */
object JsCommands {

    /** Runs the command [json] names, on the UI thread; unknown actions are ignored. */
    fun dispatch(cb: JsCallback, json: JSONObject) {
        // A missing action matches no branch, so the message is ignored.
        when (json.optString("action")) {
            "hideComponents" -> DispatchRunnable(9, cb, json.optJSONArray("components") ?: JSONArray()).run()
            "showComponents" -> showComponents(cb, json.optJSONArray("components") ?: JSONArray())
            "getComponentStatus" -> DispatchRunnable(10, cb, strings(json.optJSONArray("filter"))).run()
            "getDevicePhoneNumber" -> WebViewActionRunnable(cb, 2).run()
            // The reply reaches the page's handleResult (DataObjectCallback 10); no push set up, no reply.
            "getPlayerId" -> (cb.controller.activityHost?.delegate as? app.subscription.PlayerIdRequester)?.getPlayerId()
            "datePicker", "dateTimePicker", "timePicker" -> openPicker(cb, json.getString("action"))
            "showToast" -> MainActivityUiTask(cb.activity, json.optString("message"), 0).run()
            "navigationBarColor" -> MainActivityUiTask(cb.activity, json.optString("color"), 1).run()
            "statusBar" -> PlaybackTask(
                Ref.ObjectRef<String?>().apply { element = json.optString("color") }, cb,
                json.optString("theme"), json.optBoolean("show", true),
            ).run()
            "fullscreen" -> cb.controller.viewModel.fullscreenRequests.value = json.optBoolean("enabled", true)
            "pinchZoom" -> ZoomControlTask(json.optBoolean("enabled"), cb, 0).run()
            "enableNavigation" -> ZoomControlTask(json.optBoolean("enabled"), cb, 1).run()
            "clearCache" -> WebViewClearRunnable(cb, json.optBoolean("keepCache"), json.optBoolean("reload"), 0).run()
            "clearSession" -> WebViewClearRunnable(cb, json.optBoolean("keepCache"), json.optBoolean("reload"), 1).run()
            "haptic" -> haptic(cb, json)
            "blockScreenshot" -> WindowFlagRunnable(cb.activity, json.optBoolean("enabled", true)).run()
            "login" -> json.optJSONObject("user")?.let {
                // The user object is re-parsed with kotlinx.serialization, so the session stores
                // JsonElement values in their original field order.
                UserSessionManager.saveSession(LinkedHashMap(Json.parseToJsonElement(it.toString()).jsonObject))
            }
            "logout" -> UserSessionManager.clearSession()
            "fillTemplate" -> cb.respond(
                JSONObject().put("type", "fillTemplate")
                    .put("result", UserSessionManager.fillTemplate(json.optString("template")))
            )
            "queryDataStore" -> queryDataStore(cb, json)
            "shareToSocial" -> {
                // "type" is compared case-insensitively; anything other than IMAGE shares text.
                val image = json.optString("type").equals("IMAGE", ignoreCase = true)
                // The platform is uppercased for valueOf. An unknown name throws, and
                // postMessage's catch drops the message. For images, subject carries the imageUrl.
                SocialMediaSharing.shareToSocial(
                    cb.activity, SocialPlatform.valueOf(json.getString("platform").uppercase()),
                    if (image) ShareType.IMAGE else ShareType.TEXT,
                    text = json.optString("text").ifEmpty { null },
                    subject = if (image) json.optString("imageUrl") else json.optString("text"),
                    dataObject = cb.controller,
                )
            }
            "openChat" -> WebViewActionRunnable(cb, 6).run()
            "downloadWithResult" -> downloadWithResult(cb, json.getString("url"))
            "floatingButton" -> {
                // Read by the floating button's visibility check (SwitchCallback 19).
                cb.controller.pendingCallbacks.removeAll { (it as? Map<*, *>)?.containsValue("floating_button") == true }
                // The earlier floating_button entry was removed above, so the list holds at most
                // one and the latest command wins.
                cb.controller.pendingCallbacks.add(mapOf((if (json.optBoolean("show")) "show" else "hide") to "floating_button"))
            }
        }
    }

    /** Downloads [url] while the page awaits the result: `{type: "downloadResult", success, fileName}`. */
    private fun downloadWithResult(cb: JsCallback, url: String) {
        // The deferred is set before the download starts, so the completing side can find it.
        val result = CompletableDeferred<Any?>()
        cb.pendingResult = result
        cb.activity.lifecycleScope.launch {
            // The download runs as a child coroutine, so the parent can start awaiting at once.
            launch { clearPendingDownload(cb, url) }
            // Any result other than a File counts as failure.
            val file = result.await() as? File
            // With no file, fileName is null and org.json leaves the key out.
            cb.respond(
                JSONObject().put("type", "downloadResult").put("url", url)
                    .put("success", file != null).put("fileName", file?.name)
            )
        }
    }

    /** A native data store query (`NATIVE_DATA_STORE`); the result goes to the page's callback or reply. */
    private fun queryDataStore(cb: JsCallback, json: JSONObject) {
        // Without NATIVE_DATA_STORE enabled the query is ignored and no reply is sent.
        if (cb.controller.appConfig?.NATIVE_DATA_STORE?.enabled != true) return
        // The name is inlined into script, so only a dotted identifier such as `app.onResult` is
        // kept. Any other name falls back to the onNativeMessage reply.
        val callbackName = json.optString("callbackName").takeIf { it.matches(Regex("[A-Za-z_$][\\w$.]*")) }
        cb.queryService.query(
            json.getString("sql"),
            bindArgs = strings(json.optJSONArray("bindArgs")).toTypedArray(),
            schemaName = json.optString("schemaName").ifEmpty { null },
            tableNames = json.optJSONArray("tableNames")?.let { strings(it).toTypedArray() },
            callbackName = callbackName,
            requestId = json.optString("requestId").ifEmpty { null },
            queryId = json.optString("queryId").ifEmpty { null },
        ) { result ->
            if (callbackName == null) cb.respond(result)
            else cb.activity.runOnUiThread {
                // The call runs only when the name resolves to a function, with the result text
                // inlined as its argument.
                cb.controller.webView?.evaluateJavascript(
                    "typeof $callbackName === 'function' && $callbackName($result)", null
                )
            }
        }
    }

    /** Opens the date, date-then-time or time picker; the choice is replied through JsonCallback 16. */
    private fun openPicker(cb: JsCallback, action: String) {
        // One Calendar supplies the dialog defaults and is shared with the callbacks.
        val calendar = Calendar.getInstance()
        val reply = JsonCallback(16, cb)
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, which is what DatePickerDialog expects.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Any other action opens the time picker; false selects a 12-hour clock.
        when (action) {
            "datePicker" -> DatePickerDialog(cb.activity, DatePickerCallback(calendar, reply), year, month, day).show()
            "dateTimePicker" ->
                DatePickerDialog(cb.activity, DatePickerCallback2(calendar, cb.activity, reply), year, month, day).show()
            else -> TimePickerDialog(
                cb.activity, TimeSetCallback(calendar, reply),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false,
            ).show()
        }
    }

    /**
     * Haptic feedback (`HAPTIC_FEEDBACK`): `style` "short", "long" or "pattern" (with `timings`
     * and `amplitudes`).
     */
    private fun haptic(cb: JsCallback, json: JSONObject) {
        // Without HAPTIC_FEEDBACK enabled nothing vibrates.
        if (cb.controller.appConfig?.HAPTIC_FEEDBACK?.enabled != true) return
        // The Holder's secondary is a Lazy whose value is the Vibrator.
        val vibrator = (Holder(cb.activity).secondary as Lazy<*>).value as Vibrator
        val effect = when (json.optString("style")) {
            "long" -> ApiHelper.createLongVibration()
            "pattern" -> {
                // A "pattern" request without timings does nothing.
                val timings = json.optJSONArray("timings") ?: return
                val amplitudes = json.optJSONArray("amplitudes")
                // One amplitude per timing: missing entries default to 255 and extra ones are
                // ignored. For example, timings [100, 50] with amplitudes [80] gives [80, 255].
                ApiHelper.createWaveform(
                    LongArray(timings.length()) { timings.getLong(it) },
                    IntArray(timings.length()) { amplitudes?.optInt(it, 255) ?: 255 },
                )
            }
            else -> ApiHelper.createShortVibration()
        }
        // Unknown or missing styles fall back to the short vibration.
        vibrator.vibrate(effect)
    }

    /**
     * A null array gives an empty list.
     */
    private fun strings(array: JSONArray?): List<String> =
        (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    /** The counterpart of hiding (DispatchRunnable 9): the flags go back and the parts show. */
    private fun showComponents(cb: JsCallback, names: JSONArray) {
        val ctrl = cb.controller
        // Names are lowercased, so "Header" and "header" are the same component.
        for (name in strings(names).map { it.lowercase() }) {
            // Every hide entry for the name is removed, so buildStatusJson reports it visible
            // again.
            ctrl.componentStates.removeIf { it["hide"] == name }
            // Names without a case here only lose their hide entry.
            when (name) {
                "secondary_navigation" -> {
                    ctrl.secondaryNavigationVisible = true
                    WebViewActionRunnable(cb, 17).run()
                }
                "admob" -> {
                    ctrl.admobVisible = true
                    // Both AdMob containers are shown again; either one that is not yet created is
                    // skipped.
                    ctrl.rootLayout?.visibility = android.view.View.VISIBLE
                    ctrl.contentLayout?.visibility = android.view.View.VISIBLE
                }
                "floating_button" -> {
                    ctrl.floatingButtonVisible = true
                    ctrl.navigator.activeState.value = true
                }
                "connect" -> {
                    ctrl.connectVisible = true
                    ctrl.navigator.connectState.value = true
                }
                "bottom_navigation" -> {
                    ctrl.bottomNavigationVisible = true
                    ctrl.navigator.setEnabled(true)
                }
                "header" -> ctrl.headerVisible = true
                "advanced_bottom_navigation" -> ctrl.advancedBottomNavigationVisible = true
                "metads" -> WebViewActionRunnable(cb, 13).run()
            }
        }
    }
}
