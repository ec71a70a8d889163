package app.webview

/** The default network's state, as the connectivity monitor reports it. */
sealed class NetworkState {
    /** A validated internet network. */
    object Available : NetworkState()
    /**
     * Lost and Unavailable carry no data; each state is a single object, so compare them by
     * identity.
     */
    object Lost : NetworkState()
    object Unavailable : NetworkState()
}
