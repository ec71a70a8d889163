package app.ui3

import android.content.Context

/** The set of notification ids the app has shown (prefs `w2n_shown_notifications`, key `shown_ids`). */
object ThemeUtils {
    /**
     * Only this class reads or writes this prefs file, so the id set stays under one key.
     */
    private const val PREF_NAME = "w2n_shown_notifications"
    private const val KEY_IDS = "shown_ids"

    /** Adds [notificationId] to the shown set when the app posts it. */
    fun addShownNotification(context: Context, notificationId: String) {
        val prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // A new set is written instead of the one getStringSet returned. Adding an id that is
        // already there leaves the set unchanged.
        prefs.edit().putStringSet(KEY_IDS, prefs.getStringSet(KEY_IDS, emptySet())!! + notificationId).apply()
    }

    /** Drops [notificationId] from the shown set. */
    fun removeShownNotification(context: Context, notificationId: String) {
        val prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val shown = prefs.getStringSet(KEY_IDS, emptySet())!!
        // Prefs are written only when the id is present, so removing an unknown id changes
        // nothing.
        if (notificationId in shown) {
            prefs.edit().putStringSet(KEY_IDS, shown - notificationId).apply()
        }
    }
}
