package app.webview

import app.dispatch.DispatchRunnable
import org.json.JSONArray
import org.json.JSONObject

/** The commands of the "WebToNativeInterface" bridge: each message's `action` and its handler. */
object JsCommands {

    /** Runs the command [json] names, on the UI thread; unknown actions are ignored. */
    fun dispatch(cb: JsCallback, json: JSONObject) {
        when (json.optString("action")) {
            "hideComponents" -> DispatchRunnable(9, cb, json.optJSONArray("components") ?: JSONArray()).run()
            "showComponents" -> showComponents(cb, json.optJSONArray("components") ?: JSONArray())
            "getComponentStatus" -> DispatchRunnable(10, cb, strings(json.optJSONArray("filter"))).run()
            "getDevicePhoneNumber" -> WebViewActionRunnable(cb, 2).run()
        }
    }

    private fun strings(array: JSONArray?): List<String> =
        (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    /** The counterpart of hiding (DispatchRunnable 9): the flags go back and the parts show. */
    private fun showComponents(cb: JsCallback, names: JSONArray) {
        val ctrl = cb.controller
        for (name in strings(names).map { it.lowercase() }) {
            ctrl.componentStates.removeIf { it["hide"] == name }
            when (name) {
                "secondary_navigation" -> {
                    ctrl.secondaryNavigationVisible = true
                    WebViewActionRunnable(cb, 17).run()
                }
                "admob" -> ctrl.admobVisible = true
                "floating_button" -> {
                    ctrl.floatingButtonVisible = true
                    ctrl.navigator.activeState.value = true
                }
                "connect" -> {
                    ctrl.connectVisible = true
                    ctrl.navigator.connectState.value = true
                }
                "bottom_navigation" -> {
                    ctrl.bottomNavigationVisible = true
                    ctrl.navigator.setEnabled(true)
                }
                "header" -> ctrl.headerVisible = true
                "metads" -> WebViewActionRunnable(cb, 13).run()
            }
        }
    }
}
