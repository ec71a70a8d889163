package app.ui2

import android.content.Intent
import app.webview.WebViewController as AppState
import com.evrodex.MainActivity
import org.json.JSONException
import org.json.JSONObject
import share.FileShareRunnable

@Throws(JSONException::class)
fun shareFromJson(activity: MainActivity, data: String?) {
    if (data == null) return

    // Malformed JSON throws JSONException to the caller. Only null data returns quietly.
    val json = JSONObject(data)
    val intent = Intent()
    intent.action = "android.intent.action.SEND"
    intent.type = "text/plain"
    if (json.has("text")) {
        intent.putExtra("android.intent.extra.TEXT", json.getString("text"))
    }
    if (json.has("url") && !json.has("text")) {
        // Both values use the same extra key, so url is shared only when there is no text.
        intent.putExtra("android.intent.extra.TEXT", json.getString("url"))
    }
    // The chooser title defaults to "Share" when the JSON has no title.
    activity.startActivity(Intent.createChooser(intent, if (json.has("title")) json.getString("title") else "Share"))
}

@Throws(JSONException::class)
fun handleShareAction(data: String?, activity: MainActivity, dataObject: AppState) {
    if (data == null || data.isBlank()) return

    val json = JSONObject(data)
    // type defaults to "url", so only an explicit "file" with a non-empty url takes the file path.
    val type = if (json.has("type")) json.getString("type") else "url"
    val text = if (json.has("text")) json.getString("text") else null
    val url = if (json.has("url")) json.getString("url") else null
    val extension = if (json.has("extension")) json.getString("extension") else null

    if (type == "file" && url != null && url.isNotEmpty()) {
        try {
            // The share runs on the UI thread. Exceptions raised while posting it are printed and
            // not rethrown.
            activity.runOnUiThread(FileShareRunnable(url, activity, extension, text, dataObject))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } else {
        shareFromJson(activity, data)
    }
}
