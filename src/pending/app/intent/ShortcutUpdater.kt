package app.intent

import Ma.c_2
import Oa.i_2
import Xa.e_2
import app.compat.ShortcutHelper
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
import ib.w_2
import java.io.IOException

//These are the shortcuts that appear when you long press the app icon.
class ShortcutUpdater(
    val dataObject: WebViewController, completion: c_2<Any?>?
) : i_2(2, completion), e_2<w_2, c_2<Unit>, Any?> {
    override fun create(value: Any?, completion: c_2<*>): c_2<Unit> {
        return ShortcutUpdater(dataObject, completion as c_2<Any?>)
    }

    override fun invoke(p1: w_2, p2: c_2<Unit>): Any? {
        // Starts the body with an empty success result, since this block has no suspension points
        // to resume from.
        return (create(p1, p2) as ShortcutUpdater).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val c = dataObject.appContext
        // App shortcuts exist only from API 25, so on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (dataObject.getAppConfig()?.APP_SHORTCUTS?.items != null) {
                val shortcutManager = c.getSystemService(ShortcutManager::class.java)
                val shortCuts = ArrayList<ShortcutInfo>()
                val shortcutItems = dataObject.getAppConfig()?.APP_SHORTCUTS?.items

                // Each entry uses its label as the shortcut id, so two entries with the same label
                // share one id.
                shortcutItems!!.forEach { s: ShortcutEntry ->
                    val iconPath = s.iconPath.toString()
                    val label = s.label
                    val id = label.toString()
                    var bm: Bitmap? = null
                    try {
                        val ims = c.assets.open(iconPath)
                        bm = BitmapFactory.decodeStream(ims)
                        // The stream is closed only after a successful decode; an exception thrown
                        // earlier leaves it open.
                        ims.close()
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    // A single icon that fails to load ends the whole call here, so no shortcuts
                    // are published for this pass, not even the ones already built.
                    if (null == bm) return Unit

                    ShortcutHelper.i()
                    val linkShortcut = ShortcutHelper.d(c, id)
                        .setShortLabel(label.toString())
                        .setLongLabel(label.toString())
                        .setIcon(Icon.createWithBitmap(bm)).setIntent(
                            Intent(c, MainActivity::class.java).putExtra(
                                "openURL", s.url.toString()
                            ).setAction(Intent.ACTION_VIEW)
                        ).build()
                    shortCuts.add(linkShortcut)
                }
                // The whole list is handed over in one call after the loop, so it holds only
                // entries whose icons decoded.
                ShortcutHelper.k(shortcutManager, shortCuts)
                return Unit
            }
            // With no configured items, any dynamic shortcuts left from an earlier configuration
            // are removed so they do not linger.
            if (dataObject.getAppConfig()?.APP_SHORTCUTS?.items == null) {
                val shortcutManager = c.getSystemService(ShortcutManager::class.java)
                val shortcuts = shortcutManager.dynamicShortcuts

                if (shortcuts.isNotEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts()
                }
            }
        }
        return Unit
    }

}
