package unnamed

/**
 * An unsuccessful server response: its HTTP code and error body.
 */
data class ApiError(val code: Int, val message: String)
