/*
 * Builds launch intents and reads results for several activity-result flows, choosing each flow by
 * the kind value passed to the constructor. The launcher calls createIntent to build the intent,
 * getSynchronousResult to answer some requests without starting anything, and parseResult to turn
 * the returned code and intent into that kind's output type. The input is cast to the type its
 * kind expects, so a mismatched input throws ClassCastException. Kinds 5 and 6 share the same
 * permission action and extras; kind 6 sends its one permission as a one-element array.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import java.util.LinkedHashSet

/**
 * Activity result contract whose behaviour is chosen by [kind]:
 *
 *   0 OpenLocationSettings       — input String → 332
 *   1 BrowseExternal             — input String (a URL) → Int (1 on RESULT_OK, else 0)
 *   2 StartIntentSenderForResult — input IntentSenderRequest → ActivityResult
 *   3 OpenDocument               — input Array<String> (mime types) → Uri?
 *   4 OpenMultipleDocuments      — input Array<String> (mime types) → List<Uri>
 *   5 RequestMultiplePermissions — input Array<String> (permissions) → Map<String,Boolean>
 *   6 RequestSinglePermission    — input String → Boolean
 *   7 StartActivityForResult     — input Intent → ActivityResult
 *   other StartIntentSenderForResult — input IntentSenderRequest → ActivityResult
 */
class ActivityContracts(private val kind: Int) : ActivityResultContract<Any?, Any?>() {
    /**
     * createIntent writes the permission list under EXTRA_PERMISSIONS, and parseResult reads it
     * back together with EXTRA_PERMISSION_GRANT_RESULTS, so these keys must match the ones the
     * permission request flow uses.
     */
    companion object {
        const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }

    override fun createIntent(context: Context, input: Any?): Intent {
        return when (kind) {
            // Kind 0 ignores its input.
            0 -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

            1 -> {
                val value = input as String
                Intent(Intent.ACTION_VIEW, Uri.parse(value))
            }

            2 -> {
                // This is a var because the request may be rebuilt below.
                var request = input as IntentSenderRequest
                val intent = Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                val fillInIntent = request.fillInIntent
                if (fillInIntent != null) {
                    val bundle = fillInIntent.getBundleExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                    if (bundle != null) {
                        // Move the options bundle from the fill-in intent onto the request intent.
                        intent.putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, bundle)
                        fillInIntent.removeExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE)
                        // When this flag is set, the rebuilt request keeps only the sender and its
                        // flags, so the fill-in intent is not sent.
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            request = IntentSenderRequest.Builder(request.intentSender)
                                .setFlags(request.flagsValues, request.flagsMask)
                                .build()
                        }
                    }
                }
                // The request is stored after any rebuild, so the launched request is the possibly
                // rebuilt one.
                intent.putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, request)
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
                }
                intent
            }

            3 -> {
                val mimeTypes = input as Array<String>
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                    .setType("*/*")
            }

            4 -> {
                val mimeTypes = input as Array<String>
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    .setType("*/*")
            }

            5 -> {
                val permissions = input as Array<String>
                Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(EXTRA_PERMISSIONS, permissions)
            }

            6 -> {
                // Kind 6 sends one permission as a one-element array, so it uses the same action
                // and extras as kind 5.
                val permissions = arrayOf(input as String)
                Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(EXTRA_PERMISSIONS, permissions)
            }

            7 -> {
                // Kind 7 launches the caller's intent unchanged.
                input as Intent
            }

            else -> {
                // StartIntentSenderForResult
                val sender = input as IntentSenderRequest
                // Unlike kind 2, this path does not move an options bundle out of the fill-in
                // intent.
                Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                    .putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, sender)
            }
        }
    }

    /**
     * A non-null result here is delivered straight away, and no activity is started. A null result
     * means the intent from createIntent is launched.
     */
    override fun getSynchronousResult(context: Context, input: Any?): ActivityResultContract.SynchronousResult<Any?>? {
        when (kind) {
            5 -> {
                // RequestMultiplePermissions — only returns a synchronous result when
                // there's nothing to request (every permission already granted).
                val permissions = input as Array<String>
                // An empty permission array returns an empty map without showing any dialog.
                if (permissions.isEmpty()) {
                    return ActivityResultContract.SynchronousResult(emptyMap<String, Boolean>())
                }
                for (permission in permissions) {
                    // One permission that is not granted is enough to return null. The whole array
                    // is then requested, including permissions that are already granted.
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return null
                    }
                }
                // For example, if ["A","B"] are both granted, the result is {A=true, B=true}.
                val statuses = permissions.associateWith { true }
                return ActivityResultContract.SynchronousResult(statuses)
            }

            6 -> {
                // RequestSinglePermission — same idea: synchronous only when already granted.
                val permission = input as String
                return if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    ActivityResultContract.SynchronousResult(true)
                } else {
                    null
                }
            }

            3, 4 -> {
                return null
            }
        }
        // Other kinds use the default.
        return super.getSynchronousResult(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = when (kind) {
        // Kind 0 returns this fixed value whatever the result code.
        0 -> 332
        1 -> if (resultCode == Activity.RESULT_OK) 1 else 0
        2 -> ActivityResult(resultCode, intent)

        // The picked URI is returned only on RESULT_OK; a cancel gives null.
        3 -> if (resultCode == Activity.RESULT_OK) intent?.data else null

        4 -> {
            val data = if (resultCode == Activity.RESULT_OK) intent else null
            data?.run {
                // The LinkedHashSet removes duplicates and keeps insertion order: the single data
                // URI first, then the clip items. For example, data u1 with clip items [u1, u2]
                // gives [u1, u2].
                val parsedData = LinkedHashSet<Uri>()
                val single = getData()
                if (single != null) parsedData.add(single)
                val clipData = getClipData()
                when {
                    // If there is neither clip data nor a single URI, the result is an empty list.
                    clipData != null ||
                        parsedData.isNotEmpty() -> {
                        if (clipData != null) {
                            for (i in 0 until clipData.getItemCount()) {
                                clipData.getItemAt(i).uri?.let { parsedData.add(it) }
                            }
                        }
                        ArrayList<Uri>(parsedData)
                    }
                    else -> emptyList<Uri>()
                }
            } ?: emptyList<Uri>()
        }

        // A cancelled request or a missing intent gives an empty map.
        5 -> if (resultCode != Activity.RESULT_OK || intent == null) {
            emptyMap<String, Boolean>()
        } else {
            val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
            val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            if (grantResults == null || permissions == null) {
                emptyMap<String, Boolean>()
            } else {
                // Each grant code becomes a Boolean at the same index. zip stops at the shorter
                // list, so for [A, B] with [GRANTED, DENIED] the result is {A=true, B=false}.
                val resultSize = grantResults.size
                val intGrants = ArrayList<Boolean>(resultSize)
                for (i in 0 until resultSize) {
                    intGrants.add(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                }
                permissions.filterNotNull().zip(intGrants).toMap()
            }
        }

        // The result is true only for RESULT_OK with an intent whose grant array has a granted
        // entry. A missing array gives null, and null == true is false.
        6 -> intent != null &&
            resultCode == Activity.RESULT_OK &&
            intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)?.any {
                it == PackageManager.PERMISSION_GRANTED
            } == true

        7 -> {
            // Kind 7 and unknown kinds both wrap the raw code and intent.
            ActivityResult(resultCode, intent)
        }

        else -> ActivityResult(resultCode, intent)
    }

}
