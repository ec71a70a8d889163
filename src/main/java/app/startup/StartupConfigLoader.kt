/*
 * Prepares controller state at startup. It first signals that data is ready, then loads
 * over-the-air update settings into OtaUpdateStore, and then creates a helper object for each
 * feature that appConfig enables. OTA settings come from a copy cached in shared preferences when
 * one exists. Otherwise they come from the full app config, whose OTA section is then cached for
 * later starts. The function only assigns helper fields and never clears them.
 */
package app.startup

import android.content.Context
import app.config.AppConfig
import app.config.ConfigStore
import app.config.OtaUpdateConfig
import app.ota.OtaUpdateStore
import app.theme.ThemeUtils
import app.ui.Holder
import app.webview.PermissionRequester
import app.webview.ScreenSlot
import app.webview.WebViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

suspend fun loadStartupConfig(dataObject: WebViewController) {
    // Completed before any config is read, so waiters do not depend on whether the parsing below
    // succeeds.
    dataObject.dataReady.complete(true)

    val activity = dataObject.activity

    // The parser is lenient: unknown keys are skipped, and values that do not fit a field with a
    // default take that default.
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    val cachedOta = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .getString("ota_update_config", null)

    // A cached copy that fails to decode gives null, and the full config is not tried as a
    // fallback in that case.
    val otaConfig = if (cachedOta != null) {
        try {
            json.decodeFromString(OtaUpdateConfig.serializer(), cachedOta)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } else {
        val configJson = ConfigStore.readConfigJson(activity)
        if (configJson != null) {
            try {
                val parsedConfig = json.decodeFromString(AppConfig.serializer(), configJson)
                val newOta = parsedConfig.OVER_THE_AIR_UPDATE?.config

                // cache the OTA section so later starts can skip parsing the full config
                if (newOta != null) {
                    val encoded = json.encodeToString(OtaUpdateConfig.serializer(), newOta)
                    activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .edit().putString("ota_update_config", encoded).apply()
                }
                newOta
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    // Assigned even when null, so an absent or unreadable config replaces any earlier value.
    OtaUpdateStore.config = otaConfig

    CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Created only once; later calls reuse the same Holder and just switch it on or off.
    if (dataObject.hostRef == null) dataObject.hostRef = Holder(dataObject.activity, dataObject)

    if (dataObject.appConfig?.enableFullScreen == true) {
        dataObject.hostRef?.enable()
    } else {
        dataObject.hostRef?.disable()
    }

    // There are three cases. Settings present with no slot creates one, settings present with a
    // slot keeps it, and settings absent resets the stored passcode.
    if (dataObject.appConfig?.PASSCODE?.settings != null && dataObject.offlineInfo == null) {
        dataObject.offlineInfo = ScreenSlot()
    } else if (dataObject.appConfig?.PASSCODE?.settings == null) {
        ThemeUtils.resetPasscode(dataObject.appContext)
    }

    // A missing list counts as zero, so a PermissionRequester is made only for at least one cookie
    // item.
    val cookieLists = dataObject.appConfig?.cookiePersistence?.items?.size ?: 0
    if (cookieLists > 0) dataObject.permissionRequester = PermissionRequester(dataObject)

    val dm = dataObject.appConfig?.DOWNLOAD_MANAGER?.settings
    dm?.let {
        // A null enabled flag counts as off.
        if (it.enabled == true) {
            dataObject.geoInfo = ScreenSlot()
        }
    }

    if (dataObject.appConfig?.sidebarNavigation?.settings != null) {
        dataObject.cameraInfo = ScreenSlot()
    }

    val advancedBottomItemCount = dataObject.appConfig?.ADVANCED_BOTTOM_NAVIGATION?.items?.size ?: 0
    if (advancedBottomItemCount > 0) {
        dataObject.authInfo = ScreenSlot()
    }

    val headerItemCount = dataObject.appConfig?.w2nHeader?.items?.size ?: 0
    if (headerItemCount > 0) {
        dataObject.dialogInfo = ScreenSlot()
    }
    val bottomNavBar = dataObject.appConfig?.bottomNavigation?.items?.size ?: 0
    if (bottomNavBar > 0) {
        dataObject.userAgentInfo = ScreenSlot()
    }

    val revenue = dataObject.appConfig?.REVENUECAT?.settings?.enabled == true
    if (revenue) {
        dataObject.headerInfo = ScreenSlot()
    }
}
