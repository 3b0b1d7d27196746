package unnamed

/** The server answered a delete for other meetings than were asked. */
class DeleteMismatchException(message: String) : Exception(message)
