package com.evrodex

import android.content.Context

/** A small store of int counters kept in the app's prefs (e.g. `OVERLAY_PERMISSION_COUNT`). */
object CacheManager {
    private const val PREFS = "app_cache"

    /**
     * Returns default when the counter was never stored.
     */
    fun getCache(context: Context, name: String, default: Int): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(name, default)

    fun setCache(context: Context, name: String, value: Int) {
        // apply() writes to disk asynchronously, but a read right after still sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(name, value).apply()
    }
}
