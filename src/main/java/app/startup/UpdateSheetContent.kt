/*
 * Draws the in-app update prompt. UpdateSheet decides whether and where it appears,
 * UpdateSheetContent lays out the badge, title, message and two buttons, and UpdateButtonLabel
 * draws each button's text. UpdateSheet returns early without an update helper and uses a default
 * UpdateInfo when the config holds no update data. It tints the prompt with the theme's primary
 * color. Full-screen mode draws the content centered in a box; otherwise a ModalBottomSheet shows
 * it only while helper.sheetVisible is true, and a dismiss request goes to helper.dismiss().
 */
package app.startup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.actions.LaterClickAction
import app.actions.UpdateClickAction
import app.config.UpdateInfo
import app.webview.WebViewController
import com.evrodex.MainActivity
import com.evrodex.R

/**
 * Shared by the message text and the later label.
 */
private val MessageGray = Color(0xFFA2A2A2)

@Composable
fun UpdateSheetContent(tintColor: Color, updateInfo: UpdateInfo, appState: WebViewController, activity: MainActivity) {
    // Only start, top and end get 16.dp; children are 8.dp apart and centered both ways.
    Column(
        Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Round icon badge on top of the sheet; the badge background is the tint at half alpha.
        Box(Modifier.size(48.dp).background(tintColor.copy(alpha = 0.5f), CircleShape), contentAlignment = Alignment.Center) {
            Icon(painterResource(R.drawable.ic_update), null, Modifier.size(24.dp), tint = Color.White)
        }
        // A null title or message still emits a Text, with an empty string.
        Text(updateInfo.title ?: "", fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
        Text(updateInfo.message ?: "", color = MessageGray, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(4.dp))
        // The update action is rebuilt when either the controller or the activity changes.
        val onUpdate = remember(appState, activity) { UpdateClickAction(activity, appState) }
        Button(
            onUpdate, Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            colors = ButtonDefaults.buttonColors(containerColor = tintColor, contentColor = Color.White),
        ) { UpdateButtonLabel(0, updateInfo) }
        // Without keys, the first appState seen stays captured even if a different controller is
        // passed later.
        val onLater = remember { LaterClickAction(29, appState) }
        TextButton(onLater, contentPadding = PaddingValues(8.dp, 4.dp, 8.dp, 4.dp)) { UpdateButtonLabel(1, updateInfo) }
    }
}

/** The update button's label (kind 0) or the later button's (kind 1, gray); English when unset. */
@Composable
fun UpdateButtonLabel(kind: Int, updateInfo: UpdateInfo) {
    // Any kind other than 0 draws the later label; only null falls back, so an empty string draws
    // an empty label.
    if (kind == 0) Text(updateInfo.updateButtonText ?: "Update now")
    else Text(updateInfo.laterButtonText ?: "Later", color = MessageGray)
}

/** Dialog mode: the update sheet while the update helper shows it; the full-screen route's body. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateSheet(ctrl: WebViewController, fullScreen: Boolean = false) {
    // Neither mode draws anything when the controller has no update helper.
    val helper = ctrl.inAppUpdateHelper ?: return
    // A missing config, update section or data each lead to the default UpdateInfo.
    val info = ctrl.appConfig?.IN_APP_UPDATE?.data ?: UpdateInfo()
    val tint = MaterialTheme.colorScheme.primary
    if (fullScreen) {
        // Full-screen mode does not consult sheetVisible; it draws whenever it is called.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { UpdateSheetContent(tint, info, ctrl, ctrl.hostActivity) }
    } else if (helper.sheetVisible.value) {
        ModalBottomSheet(onDismissRequest = { helper.dismiss() }) { UpdateSheetContent(tint, info, ctrl, ctrl.hostActivity) }
    }
}
