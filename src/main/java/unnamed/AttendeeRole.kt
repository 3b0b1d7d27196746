package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An attendee's part in a meeting, as the server names it. */
@Serializable
enum class AttendeeRole(private val jsonValue: String) {
    @SerialName("organizer")
    ORGANIZER("organizer"),

    @SerialName("attendee")
    ATTENDEE("attendee");

    fun toJsonValue(): String = jsonValue
}
