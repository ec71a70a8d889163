package com.evrodex

/** Wrapper over the chat SDK. */
class OrufyConnectHandlerUtil {
    /** The chat visitor id restored from the SDK's store; null while the SDK is absent. */
    var restoreID: String? = null
}
