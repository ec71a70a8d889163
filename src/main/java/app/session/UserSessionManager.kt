/*
 * Keeps the signed-in user's data as a map of top-level JSON entries, both in memory and in an
 * encrypted preferences file. init must run first, because it sets appContext and opens the store
 * that saveSession and clearSession write through; those two methods and init itself keep
 * sessionState in step with the store. If the store cannot be opened, attemptRecovery wipes the
 * file and the Keystore key and one more open is tried. fillTemplate reads the current state to
 * fill user placeholders, and rememberSessionText reruns it in Compose whenever the session or the
 * text changes.
 */
package app.session

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.net.URLEncoder
import java.security.KeyStore
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.web.support.AppUtils

object UserSessionManager {
    /**
     * Stays null when the encrypted store could not be opened; every write goes through ?. and is
     * then skipped silently, so the session lives only in memory.
     */
    var prefs: EncryptedSharedPreferences? = null
    /**
     * Set by init; attemptRecovery, createEncryptedPrefs and saveSession throw
     * UninitializedPropertyAccessException before then.
     */
    lateinit var appContext: Context

    val sessionJson = Json { ignoreUnknownKeys = true }
    val sessionState = MutableStateFlow<Map<String, JsonElement>>(emptyMap())

    val session = sessionState.asStateFlow()

    /**
     * Wipes the encrypted prefs and the Keystore master key and increments the
     * recovery counter. Returns false without wiping once 3 recoveries were attempted.
     */
    fun attemptRecovery(reason: String): Boolean {
        val recoveryPrefs = appContext.getSharedPreferences("session_recovery_meta", Context.MODE_PRIVATE)
        val recoveryCount = recoveryPrefs.getInt("recovery_count_v1", 0)

        if (recoveryCount >= 3) {
            Log.e("UserSession", "Max recovery attempts reached — skipping wipe [$reason]")
            return false
        }

        val newCount = recoveryCount + 1
        Log.w("UserSession", "Recovery $newCount/3 [$reason]")
        // commit writes synchronously, so the new count is on disk before any wipe step runs.
        recoveryPrefs.edit().putInt("recovery_count_v1", newCount).commit()

        // Clear Prefs Cache
        try {
            // Clearing through getSharedPreferences also empties the cached instance, which
            // deleting the file alone would leave in place.
            appContext.getSharedPreferences("secure_user_session", Context.MODE_PRIVATE)
                .edit().clear().commit()
        } catch (e: Exception) {
            Log.e("UserSession", "Failed to clear prefs cache", e)
        }

        // Delete Prefs File
        try {
            // filesDir.parent is the app's data directory, and shared_prefs holds the XML file for
            // the preferences named secure_user_session.
            val prefsFile = File(appContext.filesDir.parent, "shared_prefs/secure_user_session.xml")
            if (prefsFile.exists()) {
                Log.i("UserSession", "Deleted corrupted prefs file: ${prefsFile.delete()}")
            }
        } catch (e: Exception) {
            Log.e("UserSession", "Failed to delete prefs file", e)
        }

        // Delete Keystore Key
        try {
            // Each wipe step has its own try, so a failure in one does not skip the rest; the
            // method returns true whatever they did.
            KeyStore.getInstance("AndroidKeyStore").apply {
                load(null)
                // This is the default alias of the MasterKey built in createEncryptedPrefs, so the
                // next open creates a fresh key.
                if (containsAlias("_androidx_security_master_key_")) {
                    deleteEntry("_androidx_security_master_key_")
                    Log.i("UserSession", "Deleted corrupted Keystore master key")
                }
            }
        } catch (e: Exception) {
            Log.e("UserSession", "Failed to delete Keystore key", e)
        }

        return true
    }

    /**
     * Opens the encrypted session store of [context] (recovering a broken keystore, at most 3
     * times) and loads the saved session, so a signed-in user stays signed in after a restart.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = try {
            createEncryptedPrefs()
        } catch (e: Exception) {
            Log.e("UserSession", "Encrypted prefs unavailable [${e.javaClass.simpleName}]", e)
            if (attemptRecovery("init")) {
                try {
                    createEncryptedPrefs()
                } catch (retryError: Exception) {
                    null
                }
            } else null
        }
        // Reading can throw when stored values no longer decrypt, so a failure counts as no saved
        // session.
        val saved = try {
            prefs?.getString("user_data_json", null)
        } catch (e: Exception) {
            null
        }
        sessionState.value = saved?.let {
            try {
                // A top-level value that is not an object makes jsonObject throw, which leaves the
                // session empty.
                sessionJson.parseToJsonElement(it).jsonObject
            } catch (e: Exception) {
                null
            }
        } ?: emptyMap()
    }

    fun createEncryptedPrefs(): EncryptedSharedPreferences {
        val masterKey = MasterKey.Builder(appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // create returns plain SharedPreferences, so a cast is needed to match the type of prefs.
        return EncryptedSharedPreferences.create(
            appContext,
            "secure_user_session",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ) as EncryptedSharedPreferences
    }

    fun clearSession() {
        try {
            prefs?.edit { clear() }
        } catch (e: Exception) {
            Log.e("UserSession", "clearSession failed [${e.javaClass.simpleName}]", e)
        }
        // Reset the in-memory session state
        sessionState.value = emptyMap()
    }

    fun fillTemplate(dataString: String): String {
        if (!dataString.contains("{{")) return dataString
        return try {
            // Matches {{ user.a.b }} with an optional | 'fallback'; group 1 is the dotted path and
            // group 2 is the quoted fallback.
            val pattern =
                Pattern.compile("\\{\\{\\s*user\\.([\\w.]+)(?:\\s*\\|\\s*(?:'([^']*)')?)?\\s*\\}\\}")
            val matcher = pattern.matcher(dataString)
            val sb = StringBuffer()

            while (matcher.find()) {
                val keyChain = matcher.group(1) ?: ""
                val fallback = matcher.group(2) ?: ""

                // Walk the dotted key path through the current session data
                var element: JsonElement? = JsonObject(session.value)
                for (k in keyChain.split(".")) {
                    // A segment that reaches a non-object makes jsonObject throw, and the catch
                    // below then returns the whole input unchanged.
                    element = element?.let { it.jsonObject[k] }
                }
                // Missing keys and JSON null both give null. An object or array at the end throws
                // in jsonPrimitive.
                var result = element?.let { it.jsonPrimitive }?.let { if (it is JsonNull) null else it.content }

                // Example: with {"name":"Ann"}, "Hi {{user.nick|'guest'}}" becomes "Hi guest".
                if (result.isNullOrBlank()) result = fallback
                if (dataString.startsWith("http")) {
                    // In URL templates each value is form-encoded, so "Ann Lee" becomes "Ann+Lee".
                    result = URLEncoder.encode(result, "UTF-8")
                }
                // quoteReplacement stops $ or \ in a value from being read as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(result))
            }
            matcher.appendTail(sb)
            sb.toString()
        } catch (e: Exception) {
            dataString
        }
    }

    /**
     * Replaces the entire session with [data] and persists it as JSON.
     */
    fun saveSession(data: LinkedHashMap<String, JsonElement>) {
        try {
            val dataJson = sessionJson.encodeToString(JsonObject.serializer(), JsonObject(data))
            prefs?.edit { putString("user_data_json", dataJson) }
            // Reaching this line removes the counter, so the limit of three applies only to
            // recoveries since the last save.
            appContext.getSharedPreferences("session_recovery_meta", Context.MODE_PRIVATE)
                .edit().remove("recovery_count_v1").apply()
        } catch (e: Exception) {
            Log.e("UserSession", "saveSession failed [${e.javaClass.simpleName}]", e)
        }
        // The memory state is replaced even when persisting failed.
        sessionState.value = data
    }

    @Composable
    fun rememberSessionText(text: String): String {
        val sessionData by session.collectAsState()
        // Keys on both the session and the text, so the result is recomputed when either one
        // changes.
        return remember(sessionData, text) {
            if (AppUtils.isUserTemplate(text)) fillTemplate(text) else text
        }
    }
}
