package app.query

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.callbacks.Callback
import org.json.JSONArray
import org.json.JSONObject

/**
 * The native data store (`NATIVE_DATA_STORE`): SQL the page runs on an on-device SQLite database,
 * one database per [query]'s `schemaName`. Values are bound through `bindArgs`.
 */
class QueryService(val context: Context) {

    /**
     * Runs [sql] and hands `{type, success, rows | changes | error, requestId, queryId,
     * callbackName, tableNames}` to [callback]. A query that returns rows gives them as objects
     * keyed by column name.
     */
    fun query(
        sql: String,
        bindArgs: Array<String>?,
        schemaName: String?,
        tableNames: Array<String>?,
        callbackName: String?,
        requestId: String?,
        queryId: String?,
        scriptContext: String?,
        callback: Callback,
    ) {
        // The request identifiers are echoed so the page can match the answer. A null value leaves
        // its key out of the object.
        val result = JSONObject()
            .put("type", "NATIVE_DATA_STORE")
            .put("requestId", requestId)
            .put("queryId", queryId)
            .put("callbackName", callbackName)
            .put("context", scriptContext)
            .put("tableNames", tableNames?.let { JSONArray(it.toList()) })
        try {
            // Every character other than letters, digits and underscore becomes "_". For example,
            // "my-db.v2" opens native_store_my_db_v2.db, and null opens native_store_default.db.
            val name = (schemaName ?: "default").replace(Regex("[^A-Za-z0-9_]"), "_")
            // Makes the databases folder on first use; the file is created if it is absent.
            val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("native_store_$name.db").apply { parentFile?.mkdirs() }, null)
            // The database is closed after each query, so every call opens it again.
            db.use {
                // A statement that returns no rows gives an empty rows array.
                db.rawQuery(sql, bindArgs ?: emptyArray()).use { cursor ->
                    result.put("rows", rows(cursor))
                }
                // The connection is new on each call, so changes() counts only this statement's
                // changed rows, and 0 for a plain SELECT.
                db.rawQuery("SELECT changes()", null).use { if (it.moveToFirst()) result.put("changes", it.getInt(0)) }
            }
            result.put("success", true)
        } catch (e: Exception) {
            // Any failure, including opening the database, reports success false with the message,
            // or else the exception's class name.
            result.put("success", false).put("error", e.message ?: e.javaClass.simpleName)
        }
        // The callback runs exactly once, on success or failure, on the calling thread.
        callback(result)
    }

    private fun rows(cursor: Cursor): JSONArray {
        val rows = JSONArray()
        while (cursor.moveToNext()) {
            val row = JSONObject()
            for (i in 0 until cursor.columnCount) {
                row.put(cursor.getColumnName(i), when (cursor.getType(i)) {
                    Cursor.FIELD_TYPE_NULL -> JSONObject.NULL
                    // Integers are read as Long to keep 64-bit values. Blobs become Base64 without
                    // line breaks.
                    Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
                    Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
                    Cursor.FIELD_TYPE_BLOB -> android.util.Base64.encodeToString(cursor.getBlob(i), android.util.Base64.NO_WRAP)
                    else -> cursor.getString(i)
                })
            }
            rows.put(row)
        }
        return rows
    }
}
