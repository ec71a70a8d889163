package app.webview

/** Cookie persistence helper. */
class PermissionRequester(val dataObject: WebViewController)
