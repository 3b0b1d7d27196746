package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Where a meeting's calls go: the [value] is the meeting's `type`, [paramName] the field that also
 * carries its target.
 */
enum class CallType(val value: String, val paramName: String?) {
    MY_EXTENSION("myextension", null),
    AUDIO_CONFERENCE("conference", "conference"),
    VIDEO_CONFERENCE("guestallownumber", "guestallownumber"),
    SFBGatewayVMR("sfbgatewayvmr", "sfbgatewayvmr");

    companion object : KSerializer<CallType> {
        override val descriptor = PrimitiveSerialDescriptor("CallType", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: CallType) = encoder.encodeString(value.value)

        override fun deserialize(decoder: Decoder): CallType = fromValue(decoder.decodeString())

        /** The name the meeting form shows for [type]. */
        @JvmStatic
        fun displayTextOf(type: CallType): String = when (type) {
            MY_EXTENSION -> "My extension"
            AUDIO_CONFERENCE -> "Audio conference"
            VIDEO_CONFERENCE -> "Video conference"
            SFBGatewayVMR -> "SfB gateway VMR"
        }

        @JvmStatic
        fun fromValue(value: String): CallType = values().first { it.value == value }
    }
}
