/*
 * Publishes the launcher's dynamic shortcuts from the app config's shortcut list, or clears them
 * when no list is configured. On API 25 and later, run reads appContext and appConfig from the
 * WebViewController. Each entry's icon is decoded from the assets. Its intent opens MainActivity
 * and carries the entry URL as the "openURL" extra.
 */
package app.intent

import app.config.ShortcutEntry
import app.webview.WebViewController
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.os.Build
import com.evrodex.MainActivity
import java.io.IOException

//These are the shortcuts that appear when you long press the app icon.
class ShortcutUpdater(
    val dataObject: WebViewController
) {
    /**
     * Returns Unit on every path; below API 25 nothing is changed.
     */
    suspend fun run(): Any? {
        val context = dataObject.appContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (dataObject.appConfig?.APP_SHORTCUTS?.items != null) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
                val shortCuts = ArrayList<ShortcutInfo>()
                val shortcutItems = dataObject.appConfig?.APP_SHORTCUTS?.items

                shortcutItems!!.forEach { entry: ShortcutEntry ->
                    val iconPath = entry.iconPath.toString()
                    val label = entry.label
                    // The label text is also the shortcut id, so entries with equal labels share
                    // one id.
                    val id = label.toString()
                    var bitmap: Bitmap? = null
                    try {
                        // iconPath is opened relative to the APK assets; an IOException is printed
                        // and leaves bitmap null.
                        val stream = context.assets.open(iconPath)
                        bitmap = BitmapFactory.decodeStream(stream)
                        stream.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    // A shortcut whose icon fails to load is skipped; the others are still published.
                    if (null == bitmap) return@forEach

                    val linkShortcut = ShortcutInfo.Builder(context, id)
                        .setShortLabel(label.toString())
                        .setLongLabel(label.toString())
                        .setIcon(Icon.createWithBitmap(bitmap)).setIntent(
                            Intent(context, MainActivity::class.java).putExtra(
                                "openURL", entry.url.toString()
                            ).setAction(Intent.ACTION_VIEW)
                        ).build()
                    shortCuts.add(linkShortcut)
                }
                // Replaces the whole dynamic set, so entries dropped from the config disappear; if
                // every icon fails, the list is empty.
                shortcutManager.setDynamicShortcuts(shortCuts)
                return Unit
            }
            // Reached only when items is null, since the non-null branch has already returned.
            if (dataObject.appConfig?.APP_SHORTCUTS?.items == null) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java)!!
                val shortcuts = shortcutManager.dynamicShortcuts

                if (shortcuts.isNotEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts()
                }
            }
        }
        return Unit
    }

}
