// Stand-in for the OneSignal SDK's com.onesignal.debug.LogLevel (not served in this build).
package com.onesignal.debug

enum class LogLevel { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }
