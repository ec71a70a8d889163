package app.page

/** UI state of the main screen. */
class Navigator
