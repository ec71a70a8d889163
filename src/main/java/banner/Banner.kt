package banner

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.webview.WebViewController
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The banner screens of the app. */
object Banner {
    /**
     * The configured banner (the IAP launch screen, `IAP_LAUNCH_ACTIVITY.config`): its `title` and
     * `description`, centred on the whole screen; a tap hands [activity] to [cb].
     */
    @Composable
    fun ShowConfigured(host: WebViewController, config: JsonObject?, activity: Activity, cb: (Any?) -> Any?) {
        // clickable comes before padding, so a tap anywhere on the screen, padding included,
        // reaches cb.
        Column(
            Modifier.fillMaxSize().background(Color.White).clickable { cb(activity) }.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A missing title or description leaves its Text out, and the spacing closes up around
            // it.
            text(config, "title")?.let { Text(it, fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center) }
            text(config, "description")?.let { Text(it, textAlign = TextAlign.Center) }
        }
    }

    /**
     * Only JSON strings count. Numbers, booleans, JSON null, objects or a missing key give null.
     */
    private fun text(config: JsonObject?, key: String): String? =
        (config?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content
}
