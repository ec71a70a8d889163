/*
 * Sends plain-text share intents built from a JSON payload, and hands file shares to
 * FileShareRunnable on the UI thread. It also keeps a SharedPreferences list of dismissed
 * notification ids, dropping entries older than seven days and capping the list at 300.
 * handleShareAction chooses between the file path and shareFromJson. markNotificationDismissed
 * reads, prunes, deduplicates, appends and writes the list in one pass.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import app.webview.WebViewController as AppState
import com.evrodex.MainActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import share.FileShareRunnable

@Throws(JSONException::class)
fun shareFromJson(activity: MainActivity, data: String?) {
    // Null data shares nothing. Malformed JSON throws JSONException.
    if (data == null) return

    val json = JSONObject(data)
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = "text/plain"
    if (json.has("text")) {
        intent.putExtra(Intent.EXTRA_TEXT, json.getString("text"))
    }
    if (json.has("url") && !json.has("text")) {
        // Both values use the same extra key, so url is shared only when there is no text.
        intent.putExtra(Intent.EXTRA_TEXT, json.getString("url"))
    }
    // The chooser is titled with the title value, or with Share when it is absent.
    activity.startActivity(Intent.createChooser(intent, if (json.has("title")) json.getString("title") else "Share"))
}

@Throws(JSONException::class)
fun handleShareAction(data: String?, activity: MainActivity, dataObject: AppState) {
    // Null or blank payloads return before any parsing.
    if (data == null || data.isBlank()) return

    val json = JSONObject(data)
    val type = if (json.has("type")) json.getString("type") else "url"
    val text = if (json.has("text")) json.getString("text") else null
    val url = if (json.has("url")) json.getString("url") else null
    val extension = if (json.has("extension")) json.getString("extension") else null

    if (type == "file" && url != null && url.isNotEmpty()) {
        try {
            // Posted to the UI thread. An exception from posting is printed instead of thrown.
            activity.runOnUiThread(FileShareRunnable(url, activity, extension, text, dataObject))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        // Other types, or a missing or empty url, fall back to a text share that parses the
        // payload again.
        shareFromJson(activity, data)
    }
}

// ─── Notification helpers ─────────────────────────────────────────────────────

private const val PREF_NAME = "w2n_dismissed_notifications"
private const val KEY_IDS = "dismissed_ids"
/**
 * The product is 604,800,000 ms.
 */
private const val EXPIRY_MS = 7 * 24 * 60 * 60 * 1000L // 7 days
private const val MAX_IDS = 300

fun markNotificationDismissed(context: Context, notificationId: String) {
    if (notificationId.isBlank()) return

    val prefs = context.applicationContext
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    val now = System.currentTimeMillis()

    // ── 1. Parse existing store (safe) ────────────────────────────────────────
    val existing = try {
        // A missing key reads as an empty array, and unparseable JSON restarts the store from
        // empty.
        val rawJson = prefs.getString(KEY_IDS, "[]") ?: "[]"
        JSONArray(rawJson)
    } catch (e: Exception) {
        android.util.Log.e("App_DismissStore", "Failed to parse dismissed store, resetting: ${e.message}")
        JSONArray()
    }

    // ── 2. Expire stale entries ───────────────────────────────────────────────
    val expiredThreshold = now - EXPIRY_MS
    val freshEntries = JSONArray()

    for (i in 0 until existing.length()) {
        val entry = existing.getJSONObject(i)
        // An entry without ts counts as 0 and is dropped.
        if (entry.optLong("ts", 0L) >= expiredThreshold) {
            freshEntries.put(entry)
        }
    }

    // ── 3. Prevent duplicates ─────────────────────────────────────────────────
    for (i in 0 until freshEntries.length()) {
        // Runs after expiry, so an expired id is stored again with a fresh ts.
        if (freshEntries.getJSONObject(i).optString("id") == notificationId) {
            android.util.Log.d("App_DismissStore", "Already marked dismissed: $notificationId")
            return // already stored, skip write
        }
    }

    // ── 4. Append new entry ───────────────────────────────────────────────────
    freshEntries.put(JSONObject().apply {
        put("id", notificationId)
        put("ts", now)
    })

    // ── 5. Trim to MAX_IDS — keep newest (tail) ───────────────────────────────
    val trimmed: JSONArray = if (freshEntries.length() > MAX_IDS) {
        // Keeps the newest MAX_IDS entries from the tail; 301 entries give start 1.
        val start = freshEntries.length() - MAX_IDS
        JSONArray().also { out ->
            for (i in start until freshEntries.length()) {
                out.put(freshEntries.get(i))
            }
        }
    } else {
        freshEntries
    }

    // ── 6. Persist ────────────────────────────────────────────────────────────
    prefs.edit()
        .putString(KEY_IDS, trimmed.toString())
        .apply()

    android.util.Log.d("App_DismissStore", "Marked dismissed: $notificationId \u2014 store size: ${trimmed.length()}")
}
