/*
 * Converts the flag between a Boolean and the string value the server uses.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An attendee's auto dial-out flag, which the server writes as "1" or "0". */
object AutoDialOutSerializer : KSerializer<Boolean> {
    override val descriptor = PrimitiveSerialDescriptor("AutoDialOut", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Boolean) = encoder.encodeString(DateFormatter.formatBoolean(value))

    /**
     * Only exactly "1" reads as true, while "0", "true" or any other text reads as false.
     */
    override fun deserialize(decoder: Decoder): Boolean = decoder.decodeString() == "1"
}
