/*
 * Prompts the user with a dialog for the draw-over-other-apps permission and opens that system
 * settings page when they agree. A cached denial counter limits the prompt: it shows only while
 * the count is 0 or 1 and the permission is missing.
 */
package com.evrodex

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.Keep
import app.webview.WebViewController

@Keep
class AppAutoLaunchUtil(val dataObject: WebViewController) {

    /**
     * This is the cache key under which the number of declined prompts is stored.
     */
    val OVERLAY_PERMISSION_COUNT_CACHE_NAME = "OVERLAY_PERMISSION_COUNT"

    fun requestOverlayPermission() {
        try {
            // When nothing is cached yet, the count reads as 0.
            var count = CacheManager.getCache(
                dataObject.appContext,
                OVERLAY_PERMISSION_COUNT_CACHE_NAME,
                0
            )
            // For example, after two denials the count is 2 and the dialog never appears again;
            // granting leaves the count unchanged.
            if (count < 2) {

                if (!Settings.canDrawOverlays(dataObject.activity)) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${dataObject.activity.packageName}")
                    )
                    dataObject.permissionHelper.requestPermissionWithMessage(
                        title = "Permission required",
                        message = "This app needs permission to display over other apps to launch automatically after your device restarts. This permission is safe and won't affect other apps.",
                        positiveButtonText = "Grant",
                        negativeButtonText = "Deny",
                        onPermissionAllowed = {
                            dataObject.permissionHelper.settingsLauncher.launch(intent)
                        },
                        onPermissionDenied = {
                            CacheManager.setCache(
                                dataObject.appContext,
                                OVERLAY_PERMISSION_COUNT_CACHE_NAME,
                                count + 1
                            )
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, so the user simply sees no prompt.
            e.printStackTrace()
        }
    }
}
