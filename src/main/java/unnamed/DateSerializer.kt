/*
 * Encodes a Date as a string primitive through DateFormatter and reads it back with the same
 * pattern, in the device's default time zone.
 */
package unnamed

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A meeting's start or stop time, as the server writes it ("yyyy-MM-dd HH:mm:ss"). */
object DateSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeString(DateFormatter.format(value))

    /**
     * Text that doesn't fit the pattern makes SimpleDateFormat.parse throw a ParseException.
     */
    override fun deserialize(decoder: Decoder): Date = DateFormatter.parse(decoder.decodeString())
}
