package app.page

/** Publishes configuration changes. */
class PageLoader
