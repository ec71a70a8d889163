package app.page

/** Registry of views. */
class ViewRegistry
