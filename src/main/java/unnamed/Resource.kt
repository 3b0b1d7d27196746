package unnamed

/**
 * The outcome of a data request: its status, the data on success, and the error otherwise.
 */
class Resource<out T>(val status: Status, val data: T?, val error: WorkerUpdate?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        @JvmStatic
        fun <T> error(error: WorkerUpdate?): Resource<T> = Resource(Status.ERROR, null, error)
    }
}
