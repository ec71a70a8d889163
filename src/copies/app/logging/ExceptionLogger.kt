package app.logging

import android.util.Log

internal object ExceptionLogger {
    /** Logs [msg] at ERROR level and, if provided, the full stack trace of [e]. */
    fun logError(tag: String, msg: String, e: ReflectiveOperationException?) {
        Log.println(Log.ERROR, tag, msg)
        // Log.getStackTraceString also includes the cause chain, so the root reflective failure is
        // kept.
        if (e != null) Log.println(Log.ERROR, tag, Log.getStackTraceString(e))
    }
}
