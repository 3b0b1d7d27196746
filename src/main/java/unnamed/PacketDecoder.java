/*
 * Decodes a big-endian binary packet from the first length bytes of data into a DecodedPacket. The
 * layout is one type byte, one subtype byte, a 4-byte address and a length-prefixed text; TRANSMIT
 * packets add a codec, a gap and one or two 160-byte payloads. The address is also compared
 * against a hexadecimal limit given at construction.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketDecoder {
    public byte[] address = new byte[4];
    public byte[] payload = new byte[160];
    public byte[] extraPayload = new byte[160];
    public long addressLimit;

    /**
     * Parsed as hexadecimal, so "1F4" becomes 500; a non-hex string throws NumberFormatException.
     */
    public PacketDecoder(String addressLimit) {
        this.addressLimit = Long.parseLong(addressLimit, 16);
    }

    public DecodedPacket parse(byte[] data, int length) throws IllegalArgumentException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).limit(length);
        DecodedPacket.Type type = DecodedPacket.Type.fromByte(buffer.get());
        byte subType = buffer.get();
        buffer.get(address, 0, address.length);
        byte textLength = buffer.get();
        // Rejects lengths beyond the bytes left before the limit. Because the byte is signed,
        // lengths above 127 arrive negative and are rejected too.
        if (textLength < 0 || textLength > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid text length: " + textLength);
        }
        byte[] text = new byte[textLength];
        buffer.get(text, 0, textLength);
        DecodedPacket packet = new DecodedPacket(type, subType);
        packet.setText(new String(text));

        try {
            // The address bytes are turned into a hex string by AudioSession.toHexString and read
            // as base 16; if that fails, the packet is marked as not below the limit.
            long down = Long.parseLong(AudioSession.toHexString(address), 16);
            packet.setAddress(down);
            packet.setBelowLimit(down < addressLimit);
        } catch (NumberFormatException e) {
            Logger.exception(e, "NumberFormatException");
            packet.setBelowLimit(false);
        }

        switch (type) {
            case TRANSMIT:
                packet.setCodec(DecodedPacket.CodecType.fromByte(buffer.get()));

                // One byte after the codec is skipped.
                buffer.get();

                int gap = buffer.getInt();
                packet.setGap(gap);

                buffer.get(payload, 0, payload.length);

                // If bytes remain after the first 160-byte block, that block becomes the leading
                // payload and a second block the main payload. Otherwise the single block is the
                // payload, and fields cut short by the limit throw BufferUnderflowException.
                if (buffer.hasRemaining()) {
                    packet.setLeadingPayload(payload);
                    buffer.get(extraPayload, 0, extraPayload.length);
                    packet.setPayload(extraPayload);
                } else {
                    packet.setPayload(payload);
                }
                break;
            default:
                break;
        }

        return packet;
    }
}
