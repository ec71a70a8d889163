/*
 * A one-argument function with two behaviours picked by kind. Kind 0 builds a ScreenStateEffect
 * from enabled and the controller. Kind 1 calls w(enabled) on the callback, then returns e.c_2
 * over the scope argument.
 */
package app.startup

import app.webview.WebViewController

class LifecycleEffectFactory private constructor(
    private val kind: Int,
    val host: Any,
    val enabled: Boolean,
) : Function1<Any?, Any?> {

    constructor(callback: e.i_2, enabled: Boolean) : this(1, callback, enabled)

    constructor(enabled: Boolean, appState: WebViewController) : this(0, appState, enabled)

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> ScreenStateEffect(enabled, host as WebViewController)
        else -> {
            val callback = host as e.i_2
            val scope = p1 as c2.c_2
            callback.w(enabled)
            e.c_2(scope, callback, 1)
        }
    }
}
