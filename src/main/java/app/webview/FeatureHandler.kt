package app.webview

/** A feature that the config turns on and that has no screen of its own here. */
class FeatureHandler : ScreenSlot()
