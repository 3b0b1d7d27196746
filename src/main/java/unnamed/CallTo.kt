package unnamed

/** One destination a meeting can call: its type, target and the name the server gives it. */
data class CallTo(val callType: CallType, val target: String, val description: String?)
