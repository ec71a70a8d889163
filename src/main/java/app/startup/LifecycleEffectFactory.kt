/*
 * A one-argument function whose only public constructor sets kind 0. Its invoke therefore builds a
 * StatusBarCallback from enabled and the controller and ignores its argument. Any other kind
 * returns Unit.
 */
package app.startup

import app.webview.WebViewController

class LifecycleEffectFactory private constructor(
    private val kind: Int,
    val host: Any,
    val enabled: Boolean,
) : Function1<Any?, Any?> {

    constructor(enabled: Boolean, appState: WebViewController) : this(0, appState, enabled)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> StatusBarCallback(enabled, host as WebViewController)
        // Kind 1, androidx.activity's BackHandler effect, is a library copy: src/copies/app/startup/LifecycleEffectFactory.kt
        else -> Unit
    }
}
