package app.callbacks

import org.json.JSONObject

/** Receives a JSON result (e.g. of a native data store query). */
typealias Callback = (JSONObject) -> Unit
