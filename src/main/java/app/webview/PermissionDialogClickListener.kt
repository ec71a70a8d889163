/*
 * Handles a click on a permission dialog, with kind choosing the action; both branches clear the
 * owner's pending flag first.
 */
package app.webview

import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import permissions.PermissionOwner

class PermissionDialogClickListener(
    private val owner: PermissionOwner,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Kind 0 launches the owner's launcher with an empty string; any other kind turns down a
        // pending geolocation request.
        when (kind) {
            0 -> {
                owner.pending = false
                (owner.callback as ActivityResultLauncher<Any?>).launch("")
            }
            else -> {
                owner.pending = false
                val state = owner.appState as WebViewController
                val geoCallback = state.geolocationRequest.geoCallback
                // Only a stored geolocation callback is answered, for the stored origin and with
                // both flags false.
                if (geoCallback != null) {
                    geoCallback.invoke(state.geolocationRequest.origin, false, false)
                }
                // Finishes the activity only when closeAppOnCancelClickOnDialog is explicitly true.
                if (state.appConfig?.closeAppOnCancelClickOnDialog == true) {
                    (owner.activity as com.evrodex.MainActivity).finish()
                }
                dialog.dismiss()
            }
        }
    }
}
