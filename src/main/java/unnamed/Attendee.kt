/*
 * Models one meeting attendee that can travel in Android parcels, through kotlinx.serialization
 * and as an org.json object. The generated serializer maps the properties to snake_case keys and
 * routes the auto-dial-out flag through AutoDialOutSerializer. toJson builds a JSONObject by hand
 * instead. The companion's serializer field wraps the generated serializer behind its own
 * descriptor.
 */
package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.json.JSONException
import org.json.JSONObject

@Parcelize
@Serializable
@SerialName("com.welsanor.virtualmeeting.data.model.Attendee")
data class Attendee(
    @SerialName("attendee_name")
    val attendeeName: String?,
    @SerialName("attendee_email")
    val attendeeEmail: String? = null,
    @SerialName("attendee_number")
    val attendeeNumber: String? = null,
    @SerialName("attendee_role")
    val attendeeRole: AttendeeRole,
    @SerialName("attendee_autodialout")
    @Serializable(with = AutoDialOutSerializer::class)
    var attendeeAutoDialOut: Boolean = false,
    val id: String? = null,
    @SerialName("attendee_access_code")
    val attendeeAccessCode: String? = null
) : Parcelable {

    /**
     * Writes five keys: role goes through toJsonValue and the flag through
     * DateFormatter.formatBoolean, while id and access code are left out. org.json's put removes a
     * key whose value is null, so a null email or number produces no key at all.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject()
        .put("attendee_name", attendeeName)
        .put("attendee_email", attendeeEmail)
        .put("attendee_number", attendeeNumber)
        .put("attendee_role", attendeeRole.toJsonValue())
        .put("attendee_autodialout", DateFormatter.formatBoolean(attendeeAutoDialOut))

    companion object {
        // Describes only the fields sent on upload; decoding delegates to the generated serializer
        @JvmField
        val serializer: KSerializer<Attendee> = object : KSerializer<Attendee> {
            override val descriptor: SerialDescriptor = buildClassSerialDescriptor("uploadSerializer") {
                element("attendee_name", String.serializer().descriptor)
                element("attendee_email", String.serializer().descriptor)
                element("attendee_number", String.serializer().descriptor)
                // The reified element call takes AttendeeRole's own serializer descriptor, so
                // AttendeeRole must itself be serializable.
                element<AttendeeRole>("attendee_role")
                element("attendee_autodialout", Boolean.serializer().descriptor)
            }

            // Output comes entirely from the generated serializer, so the five-element descriptor
            // above does not limit which properties are written.
            override fun serialize(encoder: Encoder, value: Attendee) {
                Attendee.serializer().serialize(encoder, value)
            }

            override fun deserialize(decoder: Decoder): Attendee {
                return Attendee.serializer().deserialize(decoder)
            }

        }
    }
}
