package app.dialogs

import android.webkit.HttpAuthHandler

/** State of the HTTP-auth dialog: the request it answers. */
class DialogHolder(@JvmField val handler: HttpAuthHandler?)
