package app.callbacks

import app.webview.JsCallback
import app.webview.ScriptRunnable
import org.json.JSONObject

/**
 * Single Function1 whose behaviour is picked by caseId. The receiver is cast to the type that case
 * expects, so a mismatched receiver fails with ClassCastException on the first call.
 */
class JsonCallback(
    @JvmField val caseId: Int,
    @JvmField val receiver: Any?
) : Function1<Any?, Any?> {

    constructor(caseId: Int, receiver: Any?, unused: Any?) : this(caseId, receiver)

    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            16 -> {
                invoke_case16(p1)
            }
            else -> throw IllegalArgumentException("JsonCallback case $caseId")
        }
    }

    private fun invoke_case16(p1: Any?): Any? {
        val mVar = receiver as JsCallback
        val receivedJson = p1 as JSONObject

        // The message is handled first. The console echo only runs while a web view exists and is
        // posted to the UI thread.
        mVar.onMessage(receivedJson)

        val script = "javascript:console.log($receivedJson);"
        if (mVar.controller.webView != null) {
            mVar.activity.runOnUiThread(ScriptRunnable(mVar, script, 14))
        }

        return Unit
    }

}
