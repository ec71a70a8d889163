package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

/**
 * Activity result contract whose behaviour is chosen by [kind]:
 *
 *   0 OpenLocationSettings       — input String → 332
 *   1 BrowseExternal             — input String (a URL) → Int (1 on RESULT_OK, else 0)
 *
 * The library kinds (2 and up) are in src/copies; the app uses androidx.activity's own contracts.
 */
class ActivityContracts(private val kind: Int) : ActivityResultContract<Any?, Any?>() {

    /**
     * Each branch casts input to the type listed for its kind; any other input type throws
     * ClassCastException.
     */
    override fun createIntent(context: Context, input: Any?): Intent {
        return when (kind) {
            // Kind 0 ignores its input and opens the location settings screen.
            0 -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

            1 -> {
                val value = input as String
                Intent(Intent.ACTION_VIEW, Uri.parse(value))
            }

            else -> throw IllegalArgumentException("ActivityContracts kind $kind")
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = when (kind) {
        // Kind 0 always returns 332, whatever the result code or data.
        0 -> 332
        1 -> if (resultCode == Activity.RESULT_OK) 1 else 0
        else -> throw IllegalArgumentException("ActivityContracts kind $kind")
    }
}
