/*
 * Declares how a format reads primitives, strings, enums, nulls, inline values and nested
 * structures. DecoderHelper.decodeWith hands the decoder to a DeserializationStrategy and returns
 * the value it builds. The strategy calls back into the decoder in whatever order it needs.
 */
package unnamed;

public interface ValueDecoder {

  boolean decodeBoolean();

  byte decodeByte();

  short decodeShort();

  int decodeEnum(SerialDescriptor enumDescriptor);

  char decodeChar();

  ValueDecoder inlineDecoder(SerialDescriptor descriptor);

  int decodeInt();

  long decodeLong();

  float decodeFloat();

  double decodeDouble();

  boolean decodeNotNullMark();

  String decodeString();

  Void decodeNull();

  <T> T decodeSerializableValue(DeserializationStrategy<T> deserializer);

  CompositeDecoder beginStructure(SerialDescriptor descriptor);

  public static final class DecoderHelper {

    /**
     * Only the deserializer is null-checked; valueDecoder is passed through to deserialize
     * unchecked.
     */
    public static <T> T decodeWith(ValueDecoder valueDecoder, DeserializationStrategy<T> deserializer) {
      Intrinsics.checkNotNullParameter(deserializer, "deserializer");
      return deserializer.deserialize(valueDecoder);
    }
  }
}
