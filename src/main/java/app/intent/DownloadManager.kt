package app.intent

/** Bridge to the system download manager. */
class DownloadManager
