package app.startup

import android.util.Log
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.webview.WebViewController
import com.evrodex.R

object Logger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * Both bars in the given colours, on the start's path: edge-to-edge on API 30+ unless
     * `disableEdgeToEdge`, else the window's colours.
     */
    fun applySystemBarColors(ctrl: WebViewController, statusColor: String, navColor: String, edgeToEdgeEnabled: Boolean) {
        // Edge-to-edge needs both the config to allow it and API 30 or newer; failing either gives
        // the plain window colours.
        if (ctrl.appConfig?.disableEdgeToEdge != true && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // The argument order differs here: the nav colour comes before the status colour, the
            // reverse of the other call.
            app.theme.ThemeUtils.applyEdgeToEdgeColors(navColor, statusColor, ctrl.hostActivity, edgeToEdgeEnabled)
        } else {
            // This path uses ctrl.activity, not hostActivity.
            app.theme.ThemeUtils.applySystemBarColors(ctrl.activity, statusColor, navColor, edgeToEdgeEnabled)
        }
    }

    /** Logs the configuration that the controller's activity now has. */
    fun logConfig(ctrl: WebViewController) {
        // The configuration is read at call time, so this logs the current one.
        log("Configuration", ctrl.hostActivity.resources.configuration.toString())
    }

    // The media sheet's parts (ChooseActionSheetContent): its flag setter and the icons of its
    // buttons.
    /** Sets the sheet's flag (`sheetVisible`) while an action runs. */
    fun updateState(state: MutableState<Any?>, value: Boolean) {
        // Writing the state recomposes everything that reads the sheet's flag.
        state.value = value
    }

    /**
     * Held as values, so each button gets the same lambda on every recomposition. "Photo",
     * "Video", "Audio" and "Dismiss" are the accessibility labels.
     */
    val imageButtonContent: @Composable () -> Unit =
        { Icon(painterResource(R.drawable.ic_photo_camera), "Photo", tint = Color.Black) }
    val videoButtonContent: @Composable () -> Unit =
        { Icon(painterResource(R.drawable.ic_videocam), "Video", tint = Color.Black) }
    val audioButtonContent: @Composable () -> Unit =
        { Icon(painterResource(R.drawable.ic_mic), "Audio", tint = Color.Black) }
    val dismissButtonContent: @Composable () -> Unit =
        { Icon(Icons.Filled.Close, "Dismiss", tint = Color.Black) }
}
