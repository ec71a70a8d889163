package app.webview

import app.startup.ConfigChangeHandler
import app.startup.ThemeColorUpdater

// Observers of the configuration LiveData (`PageLoader.configuration`) over the handlers that take
// a Configuration.

@Suppress("UNCHECKED_CAST")
internal fun ObserverAdapter(target: ConfigChangeHandler, kind: Int): ObserverAdapter =
    ObserverAdapter(target as (Any?) -> Any?, kind)

/**
 * The target is used as a plain (Any?) -> Any?; the cast throws ClassCastException when it is not
 * that function type.
 */
@Suppress("UNCHECKED_CAST")
fun FunctionObserver(target: ThemeColorUpdater, kind: Int): FunctionObserver =
    FunctionObserver(target as (Any?) -> Any?, kind)
