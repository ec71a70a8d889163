package app.webview

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import org.json.JSONObject

/**
 * The phone-number hint (`AUTO_PHONE_HINT`, the controller's `phoneNumberHint` slot): the page's
 * `getDevicePhoneNumber` opens Google's number picker and the chosen number is replied to the page,
 * `{type: "getDevicePhoneNumber", success, phoneNumber}` (or `error`).
 */
class PhoneNumberHint : ScreenSlot() {
    fun request(host: JsCallback) {
        val client = Identity.getSignInClient(host.activity)
        client.getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest.builder().build())
            .addOnSuccessListener { pending ->
                // Registered for this one request (the activity is started by now) and dropped with its answer.
                var launcher: androidx.activity.result.ActivityResultLauncher<IntentSenderRequest>? = null
                // Registered through the registry and not registerForActivityResult, so it can
                // happen after the activity has started. Because of that, it must be unregistered
                // by hand.
                launcher = host.activity.activityResultRegistry.register(
                    "getDevicePhoneNumber", ActivityResultContracts.StartIntentSenderForResult()
                ) { result ->
                    launcher?.unregister()
                    try {
                        val number = client.getPhoneNumberFromIntent(result.data)
                        host.respond(reply(true).put("phoneNumber", number))
                    } catch (e: Exception) {
                        // A failed or dismissed picker throws here. The page then gets an error
                        // string, never a null one.
                        host.respond(reply(false).put("error", e.message ?: "unknown_error"))
                    }
                }
                // The launcher is assigned by this point. It is a nullable var only so that its
                // own callback can unregister it.
                launcher!!.launch(IntentSenderRequest.Builder(pending).build())
            }
            .addOnFailureListener { host.respond(reply(false).put("error", it.message ?: "unknown_error")) }
    }

    /**
     * The base of every reply, for example
     * {"type":"getDevicePhoneNumber","success":false,"error":"..."}.
     */
    private fun reply(success: Boolean) = JSONObject().put("type", "getDevicePhoneNumber").put("success", success)
}
