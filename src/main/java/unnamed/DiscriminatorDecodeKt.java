/*
 * Decodes a JSON element through a tree decoder built with the given discriminator string and the
 * strategy's descriptor.
 */
package unnamed;

public final class DiscriminatorDecodeKt {
    public static final <T> T decodeWithDiscriminator(JsonDecoder jsonDecoder, String str, JsonElement jsonElement, DeserializationStrategy<T> deserializationStrategy) {
        return new JsonTreeDecoder(jsonDecoder, jsonElement, str, deserializationStrategy.getDescriptor()).decodeSerializableValue(deserializationStrategy);
    }
}
