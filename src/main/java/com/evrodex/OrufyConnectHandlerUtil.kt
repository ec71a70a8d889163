package com.evrodex

/** Wrapper over the chat SDK. */
class OrufyConnectHandlerUtil
