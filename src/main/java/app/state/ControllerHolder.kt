package app.state; object ControllerHolder { @JvmField var current: app.webview.WebViewController? = null }
