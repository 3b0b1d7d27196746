package unnamed

/**
 * The error of a failed data request: a message, and the server's error when there is one.
 */
class WorkerUpdate(val message: String = "") {
    private var error: ApiError? = null

    fun setError(error: ApiError) {
        this.error = error
    }

    override fun toString(): String = error?.toString() ?: message
}
