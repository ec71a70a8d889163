package app.intent

/** Location helper. */
class LocationManager
