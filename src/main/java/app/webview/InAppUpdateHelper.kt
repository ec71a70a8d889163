package app.webview

/** The in-app update flow. */
class InAppUpdateHelper
