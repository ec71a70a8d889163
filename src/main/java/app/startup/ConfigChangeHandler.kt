/*
 * Reapplies system bar colors from a nav item's color each time a Configuration is delivered.
 * Which bar-color routine runs depends on which constructor built the handler.
 */
package app.startup

import app.config.NavTopBarItems
import app.systembars.applyBarColors
import app.systembars.applyBarColorsCompat
import app.webview.WebViewController
import android.content.res.Configuration

internal class ConfigChangeHandler : Function1<Configuration, Unit> {
    /**
     * The (state, item) constructor leaves mode at 1 for the compat routine on the activity; the
     * (item, state) constructor sets 0 for the direct routine on the host activity.
     */
    private var mode = 1
    private lateinit var state: WebViewController
    private lateinit var item: NavTopBarItems

    constructor(state: WebViewController, item: NavTopBarItems) {
        this.state = state
        this.item = item
    }

    constructor(item: NavTopBarItems, state: WebViewController) {
        mode = 0
        this.item = item
        this.state = state
    }

    /**
     * item.color must be non-null here, or the call throws.
     */
    override fun invoke(configuration: Configuration) {
        when (mode) {
            0 -> {
                applyBarColors(
                    item.color!!,
                    item.color!!,
                    state.hostActivity
                )
            }
            else -> {
                applyBarColorsCompat(
                    state.activity, item.color!!,
                    item.color!!, true
                )
            }
        }
    }
}
