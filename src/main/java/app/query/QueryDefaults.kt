package app.query

import app.callbacks.Callback

/** Supplies `null` defaults for the optional arguments of [QueryService.query]. */
fun QueryService.query(
    sql: String,
    bindArgs: Array<String>? = null,
    schemaName: String? = null,
    tableNames: Array<String>? = null,
    callbackName: String? = null,
    requestId: String? = null,
    queryId: String? = null,
    scriptContext: String? = null,
    callback: Callback
) = query(sql, bindArgs, schemaName, tableNames, callbackName, requestId, queryId, scriptContext, callback)
