package unnamed

/** A virtual-meeting call whose answer the app can't use. */
class EndpointException(message: String, val endpoint: VirtualMeetingEndpoint) : Exception("$message ($endpoint)")
