// Stand-in for Google Identity's phone-number hint API (com.google.android.gms.auth.api.identity in
// play-services-auth, not served in this build): only the members the app calls. The hint intent is
// a PendingIntent to Google Play services' number picker; the picker's answer carries the chosen
// number in EXTRA_PHONE_NUMBER, and a result without one fails with an ApiException, as in the SDK.
package com.google.android.gms.auth.api.identity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Identity {
    @JvmStatic
    fun getSignInClient(activity: Activity): SignInClient = SignInClient(activity)
}

class SignInClient(private val activity: Activity) {
    /**
     * Completed at once and built locally; in the SDK, Google Play services resolves the task.
     */
    fun getPhoneNumberHintIntent(request: GetPhoneNumberHintIntentRequest): Task<PendingIntent> = Tasks.forResult(
        PendingIntent.getActivity(
            activity, 0, Intent(ACTION_PHONE_NUMBER_HINT).setPackage("com.google.android.gms"),
            PendingIntent.FLAG_IMMUTABLE
        )
    )

    fun getPhoneNumberFromIntent(data: Intent?): String =
        data?.getStringExtra(EXTRA_PHONE_NUMBER) ?: throw ApiException(Status.RESULT_CANCELED)

    companion object {
        const val ACTION_PHONE_NUMBER_HINT = "com.google.android.gms.auth.api.phone.PHONE_NUMBER_HINT"
        const val EXTRA_PHONE_NUMBER = "phone_number_hint_result"
    }
}

class GetPhoneNumberHintIntentRequest private constructor() {
    class Builder {
        fun build() = GetPhoneNumberHintIntentRequest()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
