package unnamed

/** Result of a request: a value, or the error that stopped it. */
sealed class Outcome<out T> {
    data class Success<out T>(val message: T) : Outcome<T>()

    data class Failure(val error: Exception) : Outcome<Nothing>()
}
