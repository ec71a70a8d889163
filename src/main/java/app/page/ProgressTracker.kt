package app.page

/** Step tracker of the media sheet. */
class ProgressTracker
