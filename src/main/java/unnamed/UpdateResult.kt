package unnamed

import kotlinx.serialization.Serializable

/** The answer to a create or an update: the meeting's id. */
@Serializable
class UpdateResult(private val success: Boolean = false, private val data: String? = null) {
    fun isSuccess(): Boolean = success

    fun getData(): String? = data
}
