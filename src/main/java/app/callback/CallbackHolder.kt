package app.callback

import app.webview.ConfigMarker

/** Pull-to-refresh callback: whether the target's content can still scroll up. */
class CallbackHolder(val target: Any) : ConfigMarker
